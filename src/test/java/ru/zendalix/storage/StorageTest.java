/*
 * Deploys the whole package with its persistence unit and checks the REST listing, lookup and file
 * streaming over HTTP, then the injected bean directly. Each test starts from a new temporary
 * folder, set as storage.root, that holds two one-byte files, so expected ids and names depend on
 * those files.
 */
package ru.zendalix.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import jakarta.ejb.EJB;
import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.core.GenericType;
import jakarta.ws.rs.core.Response;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jboss.arquillian.container.test.api.Deployment;
import org.jboss.arquillian.junit.Arquillian;
import org.jboss.arquillian.test.api.ArquillianResource;
import org.jboss.shrinkwrap.api.ShrinkWrap;
import org.jboss.shrinkwrap.api.spec.WebArchive;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import ru.zendalix.storage.beans.StorageFace;
import ru.zendalix.storage.entities.ContentEntity;

/**
 * Runs inside Payara Micro: the REST paths over HTTP, and the StorageFace bean.
 */
@RunWith(Arquillian.class)
public class StorageTest {

    @Deployment
    public static WebArchive deployment() {
        // The true flag adds subpackages too, so beans, entities and api are all deployed.
        return ShrinkWrap.create(WebArchive.class).addPackages(true, "ru.zendalix.storage")
                .addAsResource("META-INF/persistence.xml");
    }

    @EJB
    private StorageFace storage;

    @ArquillianResource
    private URL url;

    private Path root;

    @Before
    public void setUp() throws Exception {
        root = Files.createTempDirectory("storage");
        // HardDrive reads this property on every call, so all later reads and writes go to this
        // fresh folder.
        System.setProperty("storage.root", root.toString());
        // Writing b.pdf first means the tests expecting a.pdf at 1 and b.pdf at 2 pass only if
        // positions follow sorted names, not write order.
        Files.write(root.resolve("b.pdf"), new byte[] {2});
        Files.write(root.resolve("a.pdf"), new byte[] {1});
    }

    private Invocation.Builder get(String path) {
        // Joins the deployment's base url with the api prefix from StorageApplication and the
        // content path.
        return ClientBuilder.newClient().target(url + "api/content" + path).request();
    }

    @Test
    public void listsFilesByPosition() {
        List<ContentEntity> list = get("").get(new GenericType<List<ContentEntity>>() { });
        assertEquals(2, list.size());
        // Sorted names give a.pdf position 1 and b.pdf position 2.
        assertEquals(2L, (long) list.get(1).getId());
        assertEquals("b.pdf", list.get(1).getFilename());
        assertEquals(root.toString(), list.get(1).getLocation());
    }

    @Test
    public void givesOneFileOrNotFound() {
        assertEquals("b.pdf", get("/q/2").get(ContentEntity.class).getFilename());
        // Only two files exist, so position 3 is expected to answer 404.
        assertEquals(404, get("/q/3").get().getStatus());
    }

    @Test
    public void streamsTheFileInline() {
        Response response = get("/1").get();
        // The file is expected to be sent for display inline, under its own name.
        assertEquals("inline; filename=\"a.pdf\"", response.getHeaderString("Content-disposition"));
        assertArrayEquals(new byte[] {1}, response.readEntity(byte[].class));
        assertEquals(404, get("/3").get().getStatus());
    }

    @Test
    public void beanStoresFindsAndDeletes() throws Exception {
        storage.save("one", new byte[] {3});
        storage.save("two", new byte[] {4});
        assertEquals(2, storage.getInfo().size());
        // Index 1 is expected to hold the second saved row, two.
        ContentEntity two = storage.findAll(ContentEntity.class).get(1);
        assertEquals("two", two.getFilename());
        // The bean returns the File itself as the entity, so its bytes are read straight from
        // disk.
        File file = (File) storage.findContentById(two.getId().intValue()).getEntity();
        assertArrayEquals(new byte[] {4}, Files.readAllBytes(file.toPath()));
        // No row has id -1, so the bean takes its not-found branch.
        assertEquals(404, storage.findContentById(-1).getStatus());
        storage.delete(two.getId());
        assertEquals(1, storage.getInfo().size());
        // Deleting the row must also remove the file from the root folder.
        assertFalse(Files.exists(root.resolve("two")));
    }
}
