package com.pridavik.restaurantdreams;

public class PurchaseDialog {
	public static void show(final String categoryName, final String purchaseID)
	{

	}

	private native static void makePurchase(String purchaseID);
}
