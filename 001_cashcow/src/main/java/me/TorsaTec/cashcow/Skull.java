package me.TorsaTec.cashcow;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Skull {
	/**
	 * A player head textured from the skin at url. The server's skull meta keeps the texture in its
	 * private profile field, which only reflection reaches.
	 */
	public static ItemStack getCustomSkull(String url) {
		ItemStack head = new ItemStack(Material.SKULL_ITEM, 1, (short)3);
		ItemMeta meta = head.getItemMeta();
		GameProfile profile = new GameProfile(UUID.randomUUID(), null);
		String textures = "{\"textures\":{\"SKIN\":{\"url\":\""+url+"\"}}}";
		profile.getProperties().put("textures", new Property("textures", Base64.getEncoder().encodeToString(textures.getBytes(StandardCharsets.UTF_8))));
		try {
			Field profileField = meta.getClass().getDeclaredField("profile");
			profileField.setAccessible(true);
			profileField.set(meta, profile);
		}catch(ReflectiveOperationException e) {
			e.printStackTrace();
		}
		head.setItemMeta(meta);
		return head;
	}
}
