/*
 * Trains a query classifier from a labelled file and saves it to disk. Command-line options name
 * the training file and the model file. Each line of the training file is grouped by its class
 * into lists of queries, a naive Bayes classifier is trained on that data, and the finished model
 * is written with Java serialization. Bad options end the run with exit status 1, and a missing
 * training file ends it with status 2.
 */
package com.ellelia.queryclassifier.classifier;

import cc.mallet.classify.NaiveBayesTrainer;
import com.ellelia.queryclassifier.classifier.types.MalletQueryClassificationModel;
import com.ellelia.queryclassifier.classifier.types.QueryClass;
import com.google.common.io.Files;
import com.google.common.io.LineProcessor;
import com.sampullara.cli.Args;
import com.sampullara.cli.Argument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class Trainer {

    /**
     * Args.parse fills in this static field from -i, so main must parse the options before it
     * reads the field.
     */
    @Argument(alias="i", description="Training file, comma-separated, query class and query.", required=true)
    private static String trainingFileName;
    
    @Argument(alias="o", description="Model file to write.", required=true)
    private static String modelFileName;
    
    public static void main(String[] args) throws IOException {

        try {
            Args.parse(Trainer.class, args);
        }
        catch (IllegalArgumentException e) {
            Args.usage(Trainer.class);
            // Exiting here keeps main from going on with null file names.
            System.exit(1);
        }

        final File trainingFile = new File(trainingFileName);
        if (!trainingFile.exists()) {
            System.err.println("Training file '"+trainingFileName+"' not found.");
            System.exit(2);
        }
        
        // The file is read as UTF-8. Because processLine always returns true, reading runs to the
        // end of the file, and then getResult hands back the grouped queries.
        EnumMap<QueryClass, List<String>> training = Files.readLines(trainingFile, Charset.forName("UTF-8"), new LineProcessor<EnumMap<QueryClass, List<String>>>() {

            private final EnumMap<QueryClass, List<String>> training = new EnumMap<>(QueryClass.class);
            
            @Override
            public boolean processLine(String line) throws IOException {
                // Only the first comma separates the class; the rest of the line is the query.
                // A line without a comma (e.g. an empty one) holds no query and is skipped.
                String[] parts = line.split(",", 2);
                if (parts.length < 2)
                    return true;
                // QueryClass.valueOf needs the label to match an enum constant exactly, case and
                // spaces included; an unknown label throws IllegalArgumentException and stops
                // training. A class that never appears gets no entry in the map.
                training.computeIfAbsent(QueryClass.valueOf(parts[0]), c -> new ArrayList<>()).add(parts[1]);
                return true;
            }

            @Override
            public EnumMap<QueryClass, List<String>> getResult() {
                return training;
            }
            
        });
        
        MalletQueryClassificationModel model = new MalletQueryClassificationModel();
        // The trainer learns from whatever setTrainingData returns, so the model takes its
        // training data before its classifier is set.
        model.setClassifier(new NaiveBayesTrainer().train(model.setTrainingData(training)));
        // Try-with-resources closes the stream, which flushes the serialized model, even if the
        // write fails.
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(modelFileName))) {
            oos.writeObject(model);
        }
    }
}
