/*
 * Local EJB contract for the content store: listing entities, saving bytes under a filename,
 * deleting by id and fetching content by id.
 */
package ru.zendalix.storage.beans;

import jakarta.ejb.Local;
import jakarta.ws.rs.core.Response;

import java.util.List;

import ru.zendalix.storage.entities.ContentEntity;

@Local
public interface StorageFace {

    <T> List<T> findAll(Class<T> entityClass);

    List<ContentEntity> getInfo();

    void save(String filename, byte[] content);

    void delete(Long id);

    Response findContentById(Integer id);
}
