package com.obroria.playerxtreme.model.bo;

import com.orm.SugarRecord;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SugarRecord is not Serializable, so its id is carried here to survive an intent extra. Abstract,
 * so Sugar makes no table of it.
 */
public abstract class SerializableRecord extends SugarRecord implements Serializable {

    /**
     * Writes the id after the default fields; readObject must read them back in this same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(getId());
    }

    /**
     * Reads in writeObject's order: the default fields first, then the id.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        setId((Long) in.readObject());
    }
}
