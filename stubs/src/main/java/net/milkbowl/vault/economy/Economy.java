// Stand-in for Vault's Economy service: the account deposit that CashCow calls.
package net.milkbowl.vault.economy;

public interface Economy {
	void depositPlayer(String playerName, double amount);
}
