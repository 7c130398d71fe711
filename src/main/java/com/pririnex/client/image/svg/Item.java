package com.pririnex.client.image.svg;

import java.util.List;

/**
 * A node of the tree that SVG draws: its text and its children.
 */
public class Item {

	String text;
	List<Item> items;

	public Item() {
	}

	public Item(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}
}
