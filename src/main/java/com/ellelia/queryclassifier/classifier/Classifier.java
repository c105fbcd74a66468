/*
 * Holds a QueryClassificationModel and delegates scoring to it. The initialize overloads chain
 * from a File or a bundled resource to an ObjectInputStream, then to the deserialized model, which
 * is stored last. One initialize call must come before classify.
 */
package com.ellelia.queryclassifier.classifier;

import com.ellelia.queryclassifier.classifier.types.QueryClassificationModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class Classifier {
    
    private static String BUILT_IN_MODEL_FILENAME = "built-in-model.ser";
    private boolean initialized = false;
    private QueryClassificationModel model;
    
    public void initializeWithBuiltInModel() throws IOException, ClassNotFoundException {
        // The resource name is resolved relative to this class's package on the classpath.
        initialize(new ObjectInputStream(getClass().getResourceAsStream(BUILT_IN_MODEL_FILENAME)));
    }
    
    public void initialize(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        try {
            initialize((QueryClassificationModel) ois.readObject());
        } finally {
            // Closing the object stream also closes the stream it wraps, whether or not
            // deserialization succeeded.
            ois.close();
        }
    }
    
    public void initialize(File serializedFile) throws IOException, ClassNotFoundException {
        try (FileInputStream fis = new FileInputStream(serializedFile)) {
            initialize(new ObjectInputStream(fis));
        }
    }
    
    public void initialize(QueryClassificationModel model) {
        this.model = model;
        initialized = true;
    }
    
    public double classify(String query) {
        // Guards against a model that was never set, because classify would otherwise fail on a
        // null model.
        if (!initialized)
            throw new IllegalStateException("Not initialized.");
        return model.classifyQuery(query);
    }
}
