/*
 * Runs RunIX in a new JVM whose working directory is a temporary folder holding a copy of
 * stubs/ix. The test expects ix.log in that folder to end with the started-with-no-arguments line.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RunIXTest {

	@Test
	void startsIxFromItsWorkingDirectory(@TempDir Path dir) throws Exception {
		// COPY_ATTRIBUTES keeps the copy's file attributes, such as its execute permission.
		Files.copy(Path.of("stubs/ix"), dir.resolve("ix"), StandardCopyOption.COPY_ATTRIBUTES);
		Process runIX = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
			"-cp", System.getProperty("java.class.path"), "RunIX").directory(dir.toFile()).inheritIO().start();
		assertTrue(runIX.waitFor() == 0);
		Path log = dir.resolve("ix.log");
		// Polls up to 50 times, 100 ms apart, about 5 s in all, since the log may appear only
		// after RunIX has exited.
		for (int i = 0; i < 50 && !Files.exists(log); i++) {
			Thread.sleep(100);
		}
		assertTrue(Files.readString(log).endsWith("ix started with arguments: \n"));
	}
}
