package org.brinorel.qms.view.handlers;

/**
 * What a viewer asks of the module it shows: validation and skips.
 */
public interface IQMSViewHandler {
}
