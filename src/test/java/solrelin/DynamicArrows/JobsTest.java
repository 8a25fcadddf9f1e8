package solrelin.DynamicArrows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.junit.Test;

/**
 * One test for each job in shared/jobs.md, as the stand-in server drives it.
 */
public class JobsTest extends ServerTest {

	@Test
	public void firstStartWritesTheDefaultConfig() throws Exception {
		String config = config();
		assertTrue(config.contains("General:\n  Default Quiver Size: 30\n"));
		// The block each enabled type should get under its group, indented by two spaces; the
		// loops below expect it missing only for Normal and None.
		String defaults = ":\n    Enabled: true\n    Infinite: false\n    Max Held: 0\n    Cool-Down: 0\n";
		for (String type : da.arrowTypes)
			assertEquals(type, !type.equals("Normal"), config.contains("\n  " + type + defaults));
		for (String type : da.magicTypes)
			assertEquals(type, !type.equals("None"), config.contains("\n  " + type + defaults));
		assertSame(host.economy, da.economy);
		assertTrue(console().contains("[DynamicArrows] v1.0 Enabled!\n"));
	}

	@Test
	public void laterStartReadsTheEditedConfig() throws Exception {
		configure("General.Default Quiver Size", 12, "Arrow Types.Bolt.Enabled", false, "Arrow Types.Blast.Infinite", true, "Magic Types.Pull.Max Held", 4, "Magic Types.Pull.Cool-Down", 3);
		// configure has disabled and re-enabled the plug-in, so da is the new instance, and these
		// fields come from the edited file it read on enabling.
		assertEquals(12, da.quiverSize);
		assertFalse(da.enabled.contains("Bolt"));
		assertTrue(da.enabled.contains("Pull") && da.infinite.contains("Blast"));
		assertEquals(4, (int) da.maxHeld.get("Pull"));
		assertEquals(3, (int) da.coolTimes.get("Pull"));
	}

	@Test
	public void disableSavesQuiversAndShopsForTheNextStart() throws Exception {
		act("join Steve 0 64 0", "op Steve");
		buy("Steve", "Bolt", 3);
		restart();
		// 0 0 1 is the shop that buy put up. Clicking it after the restart adds 3 to the 3 saved,
		// giving 6, which only works if both the quiver and the shop were saved.
		act("join Steve 0 64 0", "op Steve", "click Steve 0 0 1");
		assertEquals(6, held("Steve", "Bolt"));
	}

	@Test
	public void brokenShopStaysGoneAfterRestarts() throws Exception {
		act("join Steve 0 64 0", "op Steve", "sign Steve 1 64 1 [DynArrows]|Bolt|0:1", "sign Steve 2 64 2 [DynArrows]|Blast|0:1");
		restart();
		act("join Steve 0 64 0", "op Steve", "break Steve 2 64 2");
		restart();
		// count splits on the text, so one match means the saved config lists a single shop
		// location.
		assertEquals(1, count(config(), "Location:"));
		// After the second restart the broken sign's spot must sell nothing, while the Bolt shop
		// still sells its one arrow.
		act("join Steve 0 64 0", "op Steve", "click Steve 2 64 2", "click Steve 1 64 1");
		assertEquals(0, held("Steve", "Blast"));
		assertEquals(1, held("Steve", "Bolt"));
	}

	@Test
	public void joinSeedsANewPlayerAndKeepsARejoiningOne() {
		act("join Steve 0 64 0", "op Steve");
		assertEquals(0, (int) da.playerArrow.get("Steve"));
		assertEquals(0, (int) da.playerMagic.get("Steve"));
		assertTrue(da.coolingTypes.get("Steve").isEmpty());
		// 30 is the Default Quiver Size written on first start.
		assertEquals(30, da.playerQuivers.get("Steve").size);
		assertEquals(0, da.playerQuivers.get("Steve").totalArrows);
		ready("Steve", "Bolt");
		act("join Steve 0 64 0");
		// The rejoin must keep what readying Bolt left, the value 2 and the one Bolt arrow, rather
		// than seeding Steve again.
		assertEquals(2, (int) da.playerArrow.get("Steve"));
		assertEquals(1, held("Steve", "Bolt"));
	}

	@Test
	public void adminCreatesAShopAndOtherSignsAreLeftAlone() {
		act("join Steve 0 64 0", "op Steve", "join Alex 5 64 0");
		// This text ends with an extra bar, unlike the other signs, and the shop is still expected
		// to read cost 5 and amount 3.
		assertFalse(act("sign Steve 1 64 1 [DynArrows]|Bolt|5:3|").isCancelled());
		assertEquals("You have created a DynamicArrows shop!", lastTold("Steve"));
		DynamicShop shop = da.shops.get(new Location(host.world, 1, 64, 1));
		assertEquals("Bolt 5 3", shop.type + " " + shop.cost + " " + shop.amount);
		// Alex is not an op, so his sign goes through as plain text: not cancelled, no shop made
		// and nothing said to him, as the last three checks confirm.
		assertFalse(act("sign Alex 2 64 2 [DynArrows]|Bolt|5:3").isCancelled());
		assertFalse(act("sign Steve 3 64 3 Hello|there").isCancelled());
		assertEquals(1, da.shops.size());
		assertEquals(1, told("Steve").size());
		assertTrue(told("Alex").isEmpty());
	}

	@Test
	public void onlyAnAdminBreaksAShop() {
		act("join Steve 0 64 0", "op Steve", "join Alex 5 64 0", "sign Steve 1 64 1 [DynArrows]|Bolt|5:3");
		assertTrue(act("break Alex 1 64 1").isCancelled());
		assertEquals("You do not have permission to break DynamicArrow shops.", lastTold("Alex"));
		// The refused break must leave the sign block in place.
		assertEquals(Material.SIGN_POST, type(1, 64, 1));
		assertFalse(act("break Steve 1 64 1").isCancelled());
		assertEquals("You have destroyed a DynamicArrows shop.", lastTold("Steve"));
		assertTrue(da.shops.isEmpty());
	}

	@Test
	public void buyingWithdrawsTheCostAndFillsTheQuiver() {
		act("join Admin 0 0 0", "op Admin", "sign Admin 1 64 1 [DynArrows]|Bolt|5:3");
		act("join Steve 0 64 0", "perm Steve DA.arrows.Bolt", "money Steve 100", "click Steve 1 64 1");
		// The shop's cost of 5 is withdrawn from the 100 Steve was given, leaving 95.
		assertEquals(95, host.economy.getBalance("Steve"), 0);
		assertEquals(3, held("Steve", "Bolt"));
		// Steve must get exactly these two lines, the purchase and then the new count, so nothing
		// else may reach him on joining or buying.
		assertEquals(Arrays.asList("You purchased 3 Bolt arrows.", "Bolt: 3"), told("Steve"));
	}

	@Test
	public void swingingABowCyclesArrowTypes() {
		act("join Steve 0 64 0", "op Steve", "hold Steve BOW", "swing Steve");
		assertEquals("You have no special arrows to draw.", lastTold("Steve"));
		buy("Steve", "Bolt", 2);
		act("swing Steve");
		assertEquals("You ready your Bolt arrows.", lastTold("Steve"));
		// With only Bolt held, the next swing wraps back to Normal.
		act("swing Steve");
		assertEquals("You ready your Normal arrows.", lastTold("Steve"));
	}

	@Test
	public void swingingAnArrowCyclesEnchantments() {
		act("join Steve 0 64 0", "op Steve", "hold Steve ARROW", "swing Steve");
		assertEquals("You have no enchantments to cast.", lastTold("Steve"));
		buy("Steve", "Freeze", 2);
		act("swing Steve");
		assertEquals("You whisper under your breath, and your arrows become enchanted with Freeze.", lastTold("Steve"));
		act("swing Steve");
		assertEquals("You whisper under your breath, and the enchantment on your arrows fades.", lastTold("Steve"));
		// The fade sets the readied enchantment back to 0.
		assertEquals(0, (int) da.playerMagic.get("Steve"));
	}

	@Test
	public void quivShowsTheReadiedTypes() {
		act("join Steve 0 64 0", "op Steve");
		buy("Steve", "Bolt", 3);
		act("hold Steve BOW", "swing Steve", "cmd Steve quiv");
		List<String> told = told("Steve");
		// Only the last two lines are checked, since buying and readying have already told Steve
		// other things. The enchantment slot, None, shows Plenty rather than a number.
		assertEquals(Arrays.asList("Bolt: 3", "None: Plenty"), told.subList(told.size() - 2, told.size()));
	}

	// With one type disabled and Bolt and Freeze held, the lines that /quiv <word> shows after its header
	private List<String> listed(String disabled, String word, String header) throws Exception {
		// configure restarts first, so the disabled type is in force before Steve joins.
		configure(disabled, false);
		act("join Steve 0 64 0", "op Steve");
		buy("Steve", "Bolt", 3);
		buy("Steve", "Freeze", 2);
		act("cmd Steve quiv " + word);
		List<String> told = told("Steve");
		// indexOf finds the first line equal to the header, and everything after it is the
		// listing; if the header never came, indexOf gives -1 and the whole list is returned.
		return told.subList(told.indexOf(header) + 1, told.size());
	}

	@Test
	public void quivArrowsListsEnabledArrowTypes() throws Exception {
		List<String> shown = listed("Arrow Types.Trap.Enabled", "arrows", "Arrows:");
		// Eight lines are expected with Trap turned off. Types that are not held, such as Stinger,
		// still appear at 0, and enchantments are left out.
		assertEquals(8, shown.size());
		assertTrue(shown.contains("Bolt: 3") && shown.contains("Stinger: 0"));
		assertFalse(shown.contains("Freeze: 2"));
	}

	@Test
	public void quivEnchantsListsEnabledEnchantments() throws Exception {
		List<String> shown = listed("Magic Types.Pull.Enabled", "enchants", "Enchantments:");
		assertEquals(6, shown.size());
		assertTrue(shown.contains("Freeze: 2") && shown.contains("Healing: 0"));
		assertFalse(shown.contains("Bolt: 3"));
	}

	@Test
	public void quivSpaceShowsTheRoomLeftAndOtherWordsTheUsage() throws Exception {
		act("join Steve 0 64 0", "op Steve");
		buy("Steve", "Bolt", 3);
		act("cmd Steve quiv space");
		// The 30 default places minus the 3 Bolt arrows leave 27.
		assertEquals("You have space for 27 more arrows and enchantments.", lastTold("Steve"));
		act("cmd Steve quiv sideways");
		assertEquals("/quiv [arrows|enchants|space]", lastTold("Steve"));
		// With a quiver size of 0 the plug-in is expected to report plenty of space rather than a
		// count. Alex joins after the restart, so his quiver gets the new size.
		configure("General.Default Quiver Size", 0);
		act("join Alex 5 64 0", "cmd Alex quiv space");
		assertEquals("Your quiver has plenty of space left.", lastTold("Alex"));
	}

	@Test
	public void blazeArrowsLeaveTheBowBurning() throws Exception {
		act("join Steve 0 64 0", "op Steve");
		ready("Steve", "Blaze");
		act("shoot Steve 20 64 20");
		assertTrue(console().contains("arrow of Steve burns for 100 ticks"));
	}

	@Test
	public void landingArrowsStrikeExplodeAndRain() throws Exception {
		act("join Steve 0 64 0", "op Steve");
		buy("Steve", "Bolt", 2);
		act("hold Steve BOW", "swing Steve", "shoot Steve 20 64 20");
		assertTrue(console().contains("lightning at world 20.0 64.0 20.0"));
		// The shot used one of the two Bolt arrows bought.
		assertEquals(1, held("Steve", "Bolt"));
		ready("Steve", "Blast");
		act("shoot Steve 20 64 20");
		assertTrue(console().contains("explosion of 2.5 at world 20.0 64.0 20.0"));
		ready("Steve", "Barrage");
		act("shoot Steve 20 64 20");
		// count takes a regular expression: any x, then a y of 73.0. This counts the 30 arrows
		// Barrage spawns 9 blocks above the target's y of 64.
		assertEquals(30, count(console(), "arrow spawned at world \\S+ 73\\.0 "));
	}

	@Test
	public void arrowsHittingAPlayerApplyTheirEffects() throws Exception {
		act("join Steve 0 64 0", "op Steve", "join Alex 5 64 0", "shoot Alex Steve");
		String[][] hits = {
			{ "Stinger", "Alex gets POISON 2 for 200 ticks" },
			{ "Slowing", "Alex gets SLOW 2 for 60 ticks" },
			{ "Heavy", "Alex gets BLINDNESS 1 for 60 ticks" },
			{ "Harming", "Alex gets HARM 1 for 40 ticks" },
			// Alex is down to 0 health by now
			{ "Healing", "Alex has health 10" },
			// Steve was hit for 6 before; Alex, healed to 10, takes 4
			{ "Transfusion", "Steve has health 18\nAlex has health 6" },
			{ "Pull", "Alex teleported to world 0.0 64.0 0.0" } };
		// The hits run in order and share state: each shot lands on the Alex that the one before
		// left, so reordering the table changes the expected health lines.
		for (String[] hit : hits) {
			ready("Steve", hit[0]);
			act("shoot Steve Alex");
			// hit[0] names the failing type in the assertion message.
			assertTrue(hit[0], console().contains(hit[1]));
		}
	}

	@Test
	public void aCoolingTypeGoesBackToNormalUntilItHasCooled() throws Exception {
		configure("Arrow Types.Bolt.Cool-Down", 2);
		act("join Steve 0 64 0", "op Steve");
		buy("Steve", "Bolt", 5);
		act("hold Steve BOW", "swing Steve", "shoot Steve 20 64 20");
		List<String> told = told("Steve");
		assertEquals(Arrays.asList("Your Bolt arrow will cool for 2 seconds.", "You ready your Normal arrows."), told.subList(told.size() - 2, told.size()));
		// 2 seconds is 40 ticks at Minecraft's 20 ticks a second. After 39 ticks Bolt is still
		// cooling, so the swing readies Normal again.
		act("swing Steve", "wait 39");
		assertEquals("You ready your Normal arrows.", lastTold("Steve"));
		act("wait 1");
		// The 40th tick since the shot ends the cool-down.
		assertEquals("Your Bolt arrow has finished cooling!", lastTold("Steve"));
		act("swing Steve");
		assertEquals("You ready your Bolt arrows.", lastTold("Steve"));
	}
}
