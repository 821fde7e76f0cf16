package ru.zendalix.storage.api;

import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.core.Application;

/**
 * Activates JAX-RS: the resources answer under /api.
 */
@ApplicationPath("api")
public class StorageApplication extends Application {
}
