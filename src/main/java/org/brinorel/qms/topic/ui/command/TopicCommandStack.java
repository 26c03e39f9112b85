package org.brinorel.qms.topic.ui.command;

import java.util.ListIterator;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.command.Command;

/**
 * The command stack of a topic viewer. It can drop the commands that can be redone, so that an
 * answer rejected by validation and undone cannot come back through redo.
 */
public class TopicCommandStack extends BasicCommandStack {

	public TopicCommandStack() {
		super();
	}

	/**
	 * Removes every command on the redo side of the stack (the ones undo moved there).
	 * Afterwards canRedo() is false.
	 */
	public void removeRedoCommand() {
		boolean removed = false;
		for (ListIterator<Command> i = commandList.listIterator(top + 1); i.hasNext();) {
			Command command = i.next();
			i.remove();
			if (command == mostRecentCommand) {
				mostRecentCommand = null;
			}
			command.dispose();
			removed = true;
		}
		// A saved state on the removed side can never be reached again.
		if (saveIndex > top) {
			saveIndex = -2;
		}
		if (removed) {
			notifyListeners();
		}
	}
}
