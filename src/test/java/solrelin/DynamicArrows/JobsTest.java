package solrelin.DynamicArrows;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * One test for each job in shared/jobs.md, as the stand-in server drives it.
 */
public class JobsTest extends ServerTest {

	@Test
	public void brokenShopStaysGoneAfterRestarts() throws Exception {
		act("join Steve 0 64 0", "op Steve", "sign Steve 1 64 1 [DynArrows]|Bolt|0:1", "sign Steve 2 64 2 [DynArrows]|Blast|0:1");
		restart();
		act("join Steve 0 64 0", "op Steve", "break Steve 2 64 2");
		restart();
		assertEquals(1, count(config(), "Location:"));
		act("join Steve 0 64 0", "op Steve", "click Steve 2 64 2", "click Steve 1 64 1");
		assertEquals(0, held("Steve", "Blast"));
		assertEquals(1, held("Steve", "Bolt"));
	}
}
