/*
 * Checks the classifier from end to end. A model is trained once per test class from the project's
 * training data into a temporary folder. That model, and also the built-in model, must score one
 * business query below 0.5 and one personal query above it. The command-line app must print
 * tab-separated output for a small query file. Classifying before any initialization must throw.
 */
package com.ellelia.queryclassifier.classifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.io.Files;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassifierTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static File model;

    @BeforeClass
    public static void train() throws Exception {
        model = new File(tmp.getRoot(), "model.ser");
        File training = tmp.newFile("training.csv");
        // If the source file already ends with a line break, the extra one adds an empty final
        // line, which the trainer skips because it has no comma.
        Files.asCharSink(training, StandardCharsets.UTF_8).write(Files.asCharSource(new File("data/training.csv"), StandardCharsets.UTF_8).read() + "\n");
        Trainer.main(new String[] {"-i", training.getPath(), "-o", model.getPath()});
    }

    private static void assertBusinessBelowPersonalAbove(Classifier classifier) {
        assertTrue(classifier.classify("sales meeting with clients") < 0.5);
        assertTrue(classifier.classify("dinner recipes for kids") > 0.5);
    }

    @Test
    public void trainedModelFileScoresQueries() throws Exception {
        Classifier classifier = new Classifier();
        classifier.initialize(model);
        assertBusinessBelowPersonalAbove(classifier);
    }

    @Test
    public void builtInModelScoresQueries() throws Exception {
        Classifier classifier = new Classifier();
        classifier.initializeWithBuiltInModel();
        assertBusinessBelowPersonalAbove(classifier);
    }

    @Test(expected = IllegalStateException.class)
    public void classifyBeforeInitializeThrows() {
        new Classifier().classify("sales meeting");
    }

    /**
     * Runs the app with System.out swapped for a buffer and returns the printed lines.
     */
    private static String[] runApp(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            App.main(args);
        } finally {
            // Restoring System.out in finally means a failing App.main cannot leave later tests
            // printing into the buffer.
            System.setOut(out);
        }
        // \R matches any kind of line break, and split drops trailing empty strings, so a final
        // newline adds no element.
        return buffer.toString("UTF-8").split("\\R");
    }

    @Test
    public void appPrintsIdQueryAndScore() throws Exception {
        File queries = tmp.newFile("queries.csv");
        // The first query holds a second comma and the file ends with a blank line. This checks
        // that only the first comma separates the id and that blank lines give no output.
        Files.asCharSink(queries, StandardCharsets.UTF_8).write("q1,sales meeting, clients\nq2,dinner recipes for kids\n\n");

        String[] lines = runApp("-i", queries.getPath(), "-m", model.getPath());
        // Exactly two lines come back, because the blank input line prints nothing.
        assertEquals(2, lines.length);
        assertTrue(lines[0].startsWith("q1\tsales meeting, clients\t"));
        assertTrue(Double.parseDouble(lines[0].split("\t")[2]) < 0.5);
        assertTrue(lines[1].startsWith("q2\tdinner recipes for kids\t"));

        // With -b, each output line starts with a counter that begins at 1, followed by the whole
        // raw input line with its id and comma.
        lines = runApp("-b", "-i", queries.getPath(), "-m", model.getPath());
        assertTrue(lines[0].startsWith("1\tq1,sales meeting, clients\t"));
        assertTrue(lines[1].startsWith("2\tq2,dinner recipes for kids\t"));
    }
}
