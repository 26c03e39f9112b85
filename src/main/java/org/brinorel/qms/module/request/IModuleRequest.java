package org.brinorel.qms.module.request;

/**
 * Names a module; the key under which its ModuleManager is found.
 */
public interface IModuleRequest {
}
