package org.cocos2dx.cpp;

import com.pridavik.restaurantdreams.Restaurants;

/**
 * Cocos2d-x's name for the game activity; getInstance and getContext are Restaurants'.
 */
public class AppActivity extends Restaurants {
}
