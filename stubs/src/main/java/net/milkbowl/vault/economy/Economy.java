// Stand-in for Vault's economy service: in-memory balances that start at 0.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;

public class Economy {
	private final World console;
	public final Map<String, Double> balances = new HashMap<String, Double>();

	public Economy(World console) {
		this.console = console;
	}

	public double getBalance(String name) {
		Double balance = balances.get(name);
		return balance == null ? 0 : balance;
	}

	/**
	 * Returns nothing, unlike Vault's withdrawPlayer, which returns an EconomyResponse.
	 */
	public void withdrawPlayer(String name, double amount) {
		balances.put(name, getBalance(name) - amount);
		console.print(name + " has a balance of " + getBalance(name));
	}
}
