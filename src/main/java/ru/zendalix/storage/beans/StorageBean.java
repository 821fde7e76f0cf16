/*
 * Writes uploaded bytes into the storage root and records each file as a ContentEntity row holding
 * its name and folder, then reads those rows back to list, serve or delete files. save asks
 * HardDrive for the root on each call, so a changed storage.root affects later saves, while
 * earlier rows keep the folder they recorded. findContentById and delete rebuild the file path
 * from the row's location and filename.
 */
package ru.zendalix.storage.beans;

import jakarta.ejb.Stateless;
import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.ws.rs.core.Response;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import ru.zendalix.storage.entities.ContentEntity;

/**
 * Stores files under the HardDrive root and keeps a ContentEntity row for each.
 */
@Stateless
public class StorageBean implements StorageFace {

    @PersistenceContext
    private EntityManager em;

    @Override
    public <T> List<T> findAll(Class<T> entityClass) {
        // Selects every row of the given class with no filter and no ordering requested, so list
        // order is whatever the database returns.
        CriteriaQuery<T> query = em.getCriteriaBuilder().createQuery(entityClass);
        return em.createQuery(query.select(query.from(entityClass))).getResultList();
    }

    @Override
    public List<ContentEntity> getInfo() {
        return findAll(ContentEntity.class);
    }

    @Override
    public void save(String filename, byte[] content) {
        String root = HardDrive.getRoot();
        try {
            // createDirectories makes the root and any missing parents before the write, so a
            // fresh root works; an existing file of that name is overwritten.
            Files.write(Files.createDirectories(Paths.get(root)).resolve(filename), content);
        } catch (IOException e) {
            // The write fails before persist, so no row is recorded for a file that was not
            // written.
            throw new UncheckedIOException(e);
        }
        ContentEntity ce = new ContentEntity();
        ce.setFilename(filename);
        // The root as it was at save time.
        ce.setLocation(root);
        em.persist(ce);
    }

    @Override
    public void delete(Long id) {
        ContentEntity ce = em.find(ContentEntity.class, id);
        em.remove(ce);
        new File(ce.getLocation(), ce.getFilename()).delete();
    }

    @Override
    public Response findContentById(Integer id) {
        // The entity id is a Long, so the Integer argument is widened before the lookup.
        ContentEntity ce = em.find(ContentEntity.class, id.longValue());
        if (ce == null) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        // The File itself is the response entity, and JAX-RS writes its bytes as the body.
        return Response.ok(new File(ce.getLocation(), ce.getFilename())).build();
    }
}
