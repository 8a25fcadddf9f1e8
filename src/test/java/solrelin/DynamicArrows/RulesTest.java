/*
 * Checks the rules behind the jobs that JobsTest covers: which types a swing skips, why purchases
 * and shop signs are refused, how infinite types and the last arrow or charge are counted, how
 * some arrows change damage, and that blocks placed by arrows turn back after a set number of
 * ticks. As in JobsTest, each test drives the plug-in with ServerTest's action lines and then
 * looks at messages, quiver counts, health, block types or console text.
 */
package solrelin.DynamicArrows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.bukkit.Material;
import org.junit.Test;

/**
 * The rules and error paths that the jobs rest on.
 */
public class RulesTest extends ServerTest {

	// Cycling

	@Test
	public void cyclingSkipsADisabledType() throws Exception {
		act("join Steve 0 64 0", "op Steve");
		buy("Steve", "Stinger", 1);
		buy("Steve", "Bolt", 1);
		configure("Arrow Types.Stinger.Enabled", false);
		// configure restarted the server, so Steve must join and become op again. Stinger is still
		// held but now disabled, and the first swing is expected to pass over it to Bolt.
		act("join Steve 0 64 0", "op Steve", "hold Steve BOW", "swing Steve");
		assertEquals("You ready your Bolt arrows.", lastTold("Steve"));
	}

	@Test
	public void cyclingSkipsATypeNotPermitted() {
		act("join Steve 0 64 0", "op Steve");
		buy("Steve", "Stinger", 1);
		buy("Steve", "Bolt", 1);
		// Joining anew leaves the player only the permissions given after it
		act("join Steve 0 64 0", "perm Steve DA.arrows.use", "perm Steve DA.arrows.Bolt", "hold Steve BOW", "swing Steve");
		assertEquals("You ready your Bolt arrows.", lastTold("Steve"));
	}

	@Test
	public void cyclingWithNoTypePermittedReadiesNormal() {
		act("join Steve 0 64 0", "op Steve");
		buy("Steve", "Bolt", 1);
		// Bolt is still held, but without DA.arrows.Bolt the swing finds nothing it may ready.
		act("join Steve 0 64 0", "perm Steve DA.arrows.use", "hold Steve BOW", "swing Steve");
		assertEquals("You ready your Normal arrows.", lastTold("Steve"));
	}

	// Purchases and shop signs

	@Test
	public void refusedPurchasesLeaveBalanceAndQuiver() throws Exception {
		configure("General.Default Quiver Size", 5, "Arrow Types.Bolt.Max Held", 4);
		act("join Admin 0 0 0", "op Admin", "sign Admin 1 64 1 [DynArrows]|Bolt|5:3", "sign Admin 2 64 2 [DynArrows]|Freeze|5:3");
		act("join Alex 5 64 0", "money Alex 100", "click Alex 2 64 2");
		assertEquals("You do not have permission to buy this enchantment type.", lastTold("Alex"));
		// money sets a balance rather than adding to it, so Steve has 4 against the cost of 5, and
		// later exactly 100.
		act("join Steve 0 64 0", "op Steve", "money Steve 4", "click Steve 1 64 1");
		assertEquals("You can't afford to purchase this.", lastTold("Steve"));
		// The first click buys 3 Bolt for 5, leaving 95. The second would bring Bolt to 6, past
		// its Max Held of 4, and is refused without charge.
		act("money Steve 100", "click Steve 1 64 1", "click Steve 1 64 1");
		assertEquals("You can't carry any more Bolt arrows.", lastTold("Steve"));
		// 3 Freeze charges on top of 3 Bolt arrows would need 6 of the quiver's 5 places, so
		// arrows and enchantments are expected to share the size.
		act("click Steve 2 64 2");
		assertEquals("Your quiver is full!", lastTold("Steve"));
		assertEquals(100, host.economy.getBalance("Alex"), 0);
		assertEquals(0, da.playerQuivers.get("Alex").totalArrows);
		assertEquals(95, host.economy.getBalance("Steve"), 0);
		assertEquals(3, da.playerQuivers.get("Steve").totalArrows);
		assertEquals(3, held("Steve", "Bolt"));
	}

	@Test
	public void badShopSignsAreCancelledWithHelpAndMakeNoShop() throws Exception {
		configure("Arrow Types.Stinger.Enabled", false);
		act("join Steve 0 64 0", "op Steve");
		// Normal is refused like an unknown name, and a cost with no colon fails on the amount,
		// not on the cost.
		String[][] signs = {
			{ "Fire|1:1", "Fire is not a valid arrow or enchantment type." },
			{ "Normal|1:1", "Normal is not a valid arrow or enchantment type." },
			{ "Stinger|1:1", "Stinger is not enabled." },
			{ "Bolt|x:1", "Invalid cost integer." },
			{ "Bolt|1:y", "Invalid amount integer." },
			{ "Bolt|1", "Invalid amount integer." } };
		for (String[] sign : signs) {
			assertTrue(sign[0], act("sign Steve 1 64 1 [DynArrows]|" + sign[0]).isCancelled());
			// The last five lines are expected to be a help block that starts with Proper
			// formatting:, with the error just before it, six lines from the end.
			int help = told("Steve").size() - 5;
			assertEquals(sign[1], told("Steve").get(help - 1));
			assertEquals("Proper formatting:", told("Steve").get(help));
		}
		assertTrue(da.shops.isEmpty());
	}

	// Quantities

	@Test
	public void anInfiniteTypeIsNeverCountedDownAndShowsPlenty() throws Exception {
		configure("Arrow Types.Bolt.Infinite", true);
		// Steve never buys Bolt: an infinite type can be readied and shot with none held.
		act("join Steve 0 64 0", "op Steve", "hold Steve BOW", "swing Steve", "shoot Steve 20 64 20", "shoot Steve 20 64 20", "cmd Steve quiv");
		assertEquals(2, count(console(), "lightning at"));
		// The shots never counted the infinite type down, so it stays at 0 rather than going below
		// it.
		assertEquals(0, held("Steve", "Bolt"));
		assertTrue(told("Steve").contains("Bolt: Plenty"));
		act("cmd Steve quiv arrows");
		assertTrue(told("Steve").subList(told("Steve").indexOf("Arrows:"), told("Steve").size()).contains("Bolt: Plenty"));
	}

	@Test
	public void theLastArrowAndChargeFallBackToNormalAndNone() {
		act("join Steve 0 64 0", "op Steve");
		ready("Steve", "Bolt");
		ready("Steve", "Freeze");
		// One shot spends the only Bolt arrow and the only Freeze charge at once.
		act("shoot Steve 20 64 20");
		assertTrue(told("Steve").containsAll(Arrays.asList("You have run out of Bolt arrows, so you ready your Normal arrows.",
				"You have exhausted your Freeze enchantment charges, and the enchantment fades away.")));
		assertEquals(0, (int) da.playerArrow.get("Steve"));
		assertEquals(0, (int) da.playerMagic.get("Steve"));
		assertEquals(0, da.playerQuivers.get("Steve").totalArrows);
	}

	// Damage

	@Test
	public void healingOneselfChangesNothing() {
		act("join Steve 0 64 0", "op Steve");
		ready("Steve", "Healing");
		act("shoot Steve Steve");
		assertEquals(14, player("Steve").getHealth());
		assertFalse(told("Steve").contains("You are hit with an arrow, but your wounds strangely heal!"));
	}

	@Test
	public void piercingDoublesOnArmouredAndBarbedOnUnarmouredPlayers() {
		act("join Steve 0 64 0", "op Steve", "join Alex 5 64 0", "armor Alex on");
		// Each shot does 2: armoured, Piercing takes 4 (20 to 16) and Barbed 2 (to 14);
		// unarmoured, Piercing takes 2 (to 12) and Barbed 4 (to 8).
		int[] healthAfter = { 16, 14, 12, 8 };
		for (int i = 0; i < 4; i++) {
			if (i == 2)
				act("armor Alex off");
			ready("Steve", i % 2 == 0 ? "Piercing" : "Barbed");
			act("shoot Steve Alex 2");
			assertEquals(healthAfter[i], player("Alex").getHealth());
		}
	}

	// Blocks that turn back

	@Test
	public void trapWebsFillOnlyAirAndGoAfter200Ticks() throws Exception {
		act("join Steve 0 64 0", "op Steve", "sign Steve 21 64 20 Hello");
		ready("Steve", "Trap");
		act("shoot Steve 20 64 20", "wait 199");
		// The sign at 21 64 20 is not air, so it is expected to stay out of the webs counted here.
		assertEquals(18, count(console(), "becomes WEB"));
		assertEquals(Material.WEB, type(19, 64, 19));
		assertEquals(Material.WEB, type(20, 65, 20));
		// The 200th tick turns the webs back to air, while the sign keeps its type.
		act("wait 1");
		assertEquals(Material.AIR, type(19, 64, 19));
		assertEquals(Material.AIR, type(20, 65, 20));
		assertEquals(Material.SIGN_POST, type(21, 64, 20));
	}

	@Test
	public void splashWaterGoesBackToTheBlockAfter120TicksAlsoWhenHitTwice() {
		act("join Steve 0 64 0", "op Steve", "sign Steve 20 64 20 Hello");
		// ready buys one more, so Steve holds two Splash arrows for the two shots.
		buy("Steve", "Splash", 1);
		ready("Steve", "Splash");
		// The second hit lands 60 ticks into the first one's 120, on a block that is already
		// water. At tick 120 the sign is back, and at tick 180, when the second hit's time runs
		// out, it must still be a sign rather than water.
		act("shoot Steve 20 64 20", "wait 60", "shoot Steve 20 64 20", "wait 59");
		assertEquals(Material.WATER, type(20, 64, 20));
		act("wait 1");
		assertEquals(Material.SIGN_POST, type(20, 64, 20));
		act("wait 60");
		assertEquals(Material.SIGN_POST, type(20, 64, 20));
	}

	@Test
	public void freezeIceFillsOnlyAirAndGoesAfter140Ticks() throws Exception {
		act("join Steve 0 64 0", "op Steve", "join Alex 5 64 0", "sign Steve 6 64 0 Hello");
		ready("Steve", "Freeze");
		act("shoot Steve Alex", "wait 139");
		assertEquals(33, count(console(), "becomes ICE"));
		assertEquals(Material.ICE, type(5, 67, 0));
		// Alex stands at 5 64 0. The block above him is expected to stay air, although there is
		// ice at 5 67 0.
		assertEquals(Material.AIR, type(5, 65, 0));
		// The 140th tick clears the ice, and the sign next to Alex keeps its type.
		act("wait 1");
		assertEquals(Material.AIR, type(5, 67, 0));
		assertEquals(Material.SIGN_POST, type(6, 64, 0));
	}
}
