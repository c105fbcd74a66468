package com.ellelia.queryclassifier.classifier.types;

import java.io.Serializable;

public interface QueryClassificationModel extends Serializable {

    /**
     * Returns the model's score for the given query string.
     */
    public double classifyQuery(String query);
    
}
