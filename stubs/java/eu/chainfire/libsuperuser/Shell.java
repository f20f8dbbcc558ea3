package eu.chainfire.libsuperuser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for libsuperuser's Shell (not on Maven Central): SH.run runs the command through a
 * plain {@code sh} and returns its standard output lines; stderr is dropped, and a shell that
 * cannot start gives an empty list.
 */
public class Shell {

    public static class SH {

        public static List<String> run(String command) {
            List<String> lines = new ArrayList<>();
            try {
                Process process = new ProcessBuilder("sh", "-c", command)
                        .redirectError(new File("/dev/null"))
                        .start();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        lines.add(line);
                    }
                }
                process.waitFor();
            } catch (Exception ignored) {
            }
            // Empty on failure here; libsuperuser's Shell.run returns null.
            return lines;
        }
    }
}
