/*
 * Command-line tool that loads a serialized query model, scores every query in a UTF-8 text file
 * and prints one tab-separated line per query with its id, text and score. Args fills the static
 * option fields from the command line. The two input files are then checked, with exit codes 2 and
 * 3 when either is missing. The Classifier is initialized before lines are streamed through an
 * anonymous LineProcessor, which parses each line and classifies it.
 */
package com.ellelia.queryclassifier.classifier;

import com.google.common.io.Files;
import com.google.common.io.LineProcessor;
import com.sampullara.cli.Args;
import com.sampullara.cli.Argument;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;

public class App {

    @Argument(alias="i", description="Input query file, comma-separated, query id and query (unless bare queries).", required=true)
    private static String queryFileName;
    
    @Argument(alias="m", description="Model file.", required=true)
    private static String modelFileName;
    
    @Argument(alias="b", description="Bare queries, input file has no ids.")
    private static Boolean bareQueries = false;
    
    public static void main(String[] args) throws FileNotFoundException, IOException, ClassNotFoundException {

        try {
            // A missing required option or a malformed value makes parsing fail; usage is then
            // printed and the process exits with code 1 before any file is touched.
            Args.parse(App.class, args);
        }
        catch (IllegalArgumentException e) {
            Args.usage(App.class);
            System.exit(1);
        }

        final File queryFile = new File(queryFileName);
        if (!queryFile.exists()) {
            System.err.println("Input file '"+queryFileName+"' not found.");
            System.exit(2);
        }
        
        final File modelFile = new File(modelFileName);
        if (!modelFile.exists()) {
            System.err.println("Model file '"+modelFileName+"' not found.");
            System.exit(3);
        }
        
        Classifier classifier = new Classifier();
        classifier.initialize(modelFile);
                
        // Lines are handed over one at a time; returning true from processLine keeps reading, and
        // the Boolean result is never used.
        Files.readLines(queryFile, Charset.forName("UTF-8"), new LineProcessor<Boolean>() {

            // Counts every line read in bare mode, empty ones included, so the third line of the
            // file gets id "3".
            private int fakeId = 0;
            
            @Override
            public boolean processLine(String line) throws IOException {
                String qid, query;
                if (bareQueries) {
                    fakeId++;
                    qid = ""+fakeId;
                    query = line;
                } else {
                    // Only the first comma separates the id; the rest of the line is the query.
                    // A line without a comma (e.g. an empty one) holds no query and is skipped.
                    String[] parts = line.split(",", 2);
                    if (parts.length < 2)
                        return true;
                    qid = parts[0];
                    query = parts[1];
                }
                double score = classifier.classify(query);
                // Output is id, query and score separated by tabs, for example "7\tcheap
                // flights\t0.83".
                System.out.println(qid+"\t"+query+"\t"+score);
                return true;
            }

            @Override
            public Boolean getResult() {
                return true;
            }
            
        });
    }
}
