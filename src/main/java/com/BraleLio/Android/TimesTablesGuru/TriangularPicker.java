package com.BraleLio.Android.TimesTablesGuru;

import java.util.Random;

public class TriangularPicker {
	private int[] triangleSums = new int[31];
	private Random random = new Random();
	private int zeroStreak = 0;
	private boolean zeroSeen = false, oneSeen = false;

	public TriangularPicker() {
		triangleSums[0] = 0;
		for (int i = 1; i <= 30; i++)
			triangleSums[i] = triangleSums[i - 1] + i;
	}

	public int pickIndex(int maxIndex) {
		int roll = random.nextInt(triangleSums[maxIndex] + 1);
		int index = 0;
		while (index < maxIndex) {
			if (roll > triangleSums[index])
				index++;
			else
				break;
		}
		/*
		 * Select matching equations in three hits or less (if possible)
		 */
		if (index <= 1) {
			if (maxIndex >= 9)
				index = pickIndex(maxIndex); // try a second hit
			else if (maxIndex >= 7) {
				// Allow all unique equations in three hits or less
				if (index == 0) {
					if (zeroSeen)
						index = pickIndex(maxIndex);
					else
						zeroSeen = true;
				} else {
					if (oneSeen)
						index = pickIndex(maxIndex);
					else
						oneSeen = true;
				}
			} else if (index == 0) {
				zeroStreak++;
				if (zeroStreak > 3)
					index = pickIndex(maxIndex); // try again
			}
		}

		if (index != 0)
			zeroStreak = 0;
		return index;
	}
}
