/*
 * Text classifier built on MALLET. Its pipeline turns the class name into a label and the raw
 * query into tokens, feature ids and a feature vector. setTrainingData pushes labelled queries
 * through the pipeline to build an InstanceList. The classifier trained on that list is supplied
 * through setClassifier. The pipes and the classifier are serialized with the model, so a loaded
 * model keeps the same feature and label alphabets.
 */
package com.ellelia.queryclassifier.classifier.types;

import cc.mallet.classify.Classifier;
import cc.mallet.pipe.CharSequence2TokenSequence;
import cc.mallet.pipe.FeatureSequence2FeatureVector;
import cc.mallet.pipe.Pipe;
import cc.mallet.pipe.SerialPipes;
import cc.mallet.pipe.Target2Label;
import cc.mallet.pipe.TokenSequence2FeatureSequence;
import cc.mallet.pipe.iterator.ArrayIterator;
import cc.mallet.types.Instance;
import cc.mallet.types.InstanceList;

import java.util.EnumMap;
import java.util.List;

public class MalletQueryClassificationModel implements QueryClassificationModel {

    private static final long serialVersionUID = 1L;
    
    private SerialPipes pipes = new SerialPipes(new Pipe[] {
        new Target2Label(),
        new CharSequence2TokenSequence(),
        new TokenSequence2FeatureSequence(),
        new FeatureSequence2FeatureVector()
    });
    
    private Classifier classifier;
    
    public InstanceList setTrainingData(EnumMap<QueryClass, List<String>> training) {
        InstanceList instances = new InstanceList(pipes);
        for (QueryClass queryClass : QueryClass.values()) {
            // Classes are added in enum order, so when both lists are non-empty BUSINESS gets
            // label index 0 and PERSONAL index 1. That second index is the one classifyQuery
            // reads.
            instances.addThruPipe(new ArrayIterator(training.get(queryClass), queryClass.toString()));
        }
        return instances;
    }
    
    public Instance queryToInstance(String query) {
        // Only the data slot is filled; the target, name and source stay null.
        return pipes.instanceFrom(new Instance(query, null, null, null));
    }
    
    @Override
    public double classifyQuery(String query) {
        // Turned off so that Target2Label passes the null target through untouched instead of
        // trying to build a label from it.
        pipes.setTargetProcessing(false);
        return classifier.classify(queryToInstance(query)).getLabelVector().getValues()[1];
    }

    public Classifier getClassifier() {
        return classifier;
    }

    public void setClassifier(Classifier classifier) {
        this.classifier = classifier;
    }
}
