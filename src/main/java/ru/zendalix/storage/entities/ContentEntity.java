/*
 * Maps one stored file to a database row with a generated id, the file name and the folder that
 * holds it, and carries an XML root annotation so it can be sent as a response body.
 */
package ru.zendalix.storage.entities;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * A stored file: its name and the folder it lies in.
 */
@Entity
@XmlRootElement
public class ContentEntity {

    /**
     * Assigned by the persistence provider on persist and null before that.
     */
    @Id
    @GeneratedValue
    private Long id;

    private String filename;

    private String location;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
