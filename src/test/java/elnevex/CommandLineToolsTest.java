package elnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static elnevex.agent.TestAgent.output;

import elnevex.agent.behavior.formation.StaticFormation;
import elnevex.geometry.Line;
import elnevex.robots.nao.behavior.complex.LimitCycleNavigation;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

/**
 * The three command-line tools, run from the repository root as the README runs them.
 */
public class CommandLineToolsTest {

	@Test
	public void toolsPrintAndWriteTheirResults() throws Exception {
		assertEquals("position: " + (-38 * 0.28846154f) + " " + (-14 * 0.29411766f),
				output(() -> StaticFormation.main(new String[0])));
		assertEquals("-2.0", output(() -> Line.main(new String[0])));

		Path px = Paths.get("px.txt"), py = Paths.get("py.txt");
		try {
			LimitCycleNavigation.main(new String[0]);
			List<String> xs = Files.readAllLines(px), ys = Files.readAllLines(py);
			assertEquals(20, xs.size());
			// Row i is x = 3 + 0.2 i, column j is y = 3 + 0.2 j: straight at the target (10, 5) far
			// below the opponent at (5, 5), bent around it just before it.
			assertEquals(1.0, Double.parseDouble(xs.get(0).split(" ")[0]), 0.2);
			String[] before = ys.get(8).split(" ");
			assertTrue(Math.abs(Double.parseDouble(before[10])) > 0.5);
		} finally {
			Files.deleteIfExists(px);
			Files.deleteIfExists(py);
		}
	}
}
