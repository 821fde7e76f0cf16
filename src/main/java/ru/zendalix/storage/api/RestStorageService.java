/*
 * Serves stored files over JAX-RS under "content": it lists them as XML, looks one up by id, and
 * streams one back as an inline PDF. Ids are not stored anywhere; each is the 1-based position of
 * a path in the set returned by HardDrive.listFiles(), so an id keeps its meaning only while that
 * listing's contents and iteration order stay the same. viewContent resolves its id through
 * getInfoById, then rebuilds the file path from the root and the filename.
 */
package ru.zendalix.storage.api;

import jakarta.ejb.EJB;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import ru.zendalix.storage.beans.HardDrive;
import ru.zendalix.storage.beans.StorageFace;
import ru.zendalix.storage.entities.ContentEntity;

@Path("content")
public class RestStorageService {

    /** Watch  StorageFace-interface of this bean  */
    @EJB
    private StorageFace storage;

    @GET
    @Produces(MediaType.APPLICATION_XML)
    public Collection<ContentEntity> getInfo() {
        System.out.println("Передача данных о контенте из файловой системы ...");
        // An IOException from the listing is only printed, so the client then receives an empty
        // collection rather than an error.
        Collection<ContentEntity> cce= new ArrayList<ContentEntity>();
        try {
            Set<String> list = HardDrive.listFiles();
            int i = 1;
            for (String path : list) {
                ContentEntity ce = new ContentEntity();
                // Ids count from 1 in iteration order, so the third path returned gets id 3.
                ce.setId((long)i);
                i++;
                ce.setFilename(Paths.get(path).toString());
                ce.setLocation(HardDrive.getRoot());
                cce.add(ce);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cce;
    }

    @GET
    @Path("q/{id}")
    @Produces(MediaType.APPLICATION_XML)
    public ContentEntity getInfoById(@PathParam("id") Integer id, @Context HttpServletResponse response){
        ContentEntity ce = new ContentEntity();
        try {
            Set<String> list = HardDrive.listFiles();
            // ids are 1-based positions in the file listing
            int i = 1;
            for (String path : list) {
                // The loop keeps scanning after a match, but i takes each value once, so at most
                // one path fills ce.
                if (id == i) {
                    ce.setId((long)i);
                    ce.setFilename(Paths.get(path).toString());
                    ce.setLocation(HardDrive.getRoot());
                }
                i++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An id below 1, an id above the file count, or a failed listing leaves the id unset, and
        // that becomes a 404.
        if (ce.getId() == null) {
            throw new NotFoundException();
        }
        return ce;
    }


    @GET
    @Path("{id}")
    public Response viewContent(@PathParam("id") Integer id, @Context HttpServletResponse response) throws IOException {
        try {
            System.out.println(">>>>>>>>>>>>>>>> SHOW the FILE <<<<<<<<<<<<<<<");
            ContentEntity ce = getInfoById(id,response);

            // For a root of /data and a filename of a.pdf, this gives /data/a.pdf with the Unix
            // separator.
            java.nio.file.Path path = Paths.get(ce.getLocation() + File.separator + ce.getFilename());
            System.out.println("------- PATH: " + path.toString());
            long size = Files.size(path);

            // The length and headers are set before anything is written, because they cannot
            // change once the response is committed.
            response.setContentLength((int)size);
            response.setCharacterEncoding("UTF-8");
            response.setContentType("application/pdf");
            response.setHeader("Content-disposition", "inline; filename=\"" + ce.getFilename() + "\"");

            ServletOutputStream outStream = response.getOutputStream();
            byte[] buffer = new byte[1024];
            // The file is copied in 1024-byte chunks, writing only the bytes each read returned,
            // and try-with-resources closes it even if a write fails.
            try (FileInputStream fis = new FileInputStream(path.toFile())) {
                int length = 0;
                while (fis != null && (length = fis.read(buffer)) != -1) {
                    outStream.write(buffer, 0, length);
                }
            }
            outStream.flush();

        }
        catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown after logging so the container reports the failure instead
            // of returning the empty 200 response.
            throw e;
        }
        return Response.ok().build();
    }
}
