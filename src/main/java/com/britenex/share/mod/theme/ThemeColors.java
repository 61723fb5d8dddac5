package com.britenex.share.mod.theme;

/**
 * The action bar colour of each theme, indexed by the theme setting (MyApp.theme, default 18).
 */
public class ThemeColors
{
	public static final int[] colors = {
		0xFFF44336, // 0 red
		0xFFE91E63, // 1 pink
		0xFF9C27B0, // 2 purple
		0xFF673AB7, // 3 deep purple
		0xFF3F51B5, // 4 indigo
		0xFF2196F3, // 5 blue
		0xFF03A9F4, // 6 light blue
		0xFF00BCD4, // 7 cyan
		0xFF009688, // 8 teal
		0xFF4CAF50, // 9 green
		0xFF8BC34A, // 10 light green
		0xFFAFB42B, // 11 lime
		0xFFFBC02D, // 12 yellow
		0xFFFFA000, // 13 amber
		0xFFFF9800, // 14 orange
		0xFFFF5722, // 15 deep orange
		0xFF795548, // 16 brown
		0xFF607D8B, // 17 blue grey
		0xFF0099CC, // 18 default
		0xFF424242, // 19 dark grey
	};
}
