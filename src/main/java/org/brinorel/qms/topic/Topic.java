package org.brinorel.qms.topic;

import org.brinorel.qms.datamodel.Model;

/**
 * A topic model: a kind of Model that the forms and handlers may treat apart.
 */
public interface Topic extends Model {
}
