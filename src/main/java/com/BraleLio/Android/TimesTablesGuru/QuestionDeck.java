/*
 * Session of 20 questions. startSession or startLimitedSession sets the recent-pair windows and
 * fills every slot, and nextQuestion advances in order and then cycles through the unanswered
 * ones. The Question objects read the deck's limits, windows, stats, random and currentIndex as
 * shared state. State round-trips through a Bundle, and limits and pairs through a 44-byte array.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.os.Bundle;

import java.util.Random;

public class QuestionDeck {
	static final int MAX_QUESTIONS = 20;

	Question[] questions = new Question[MAX_QUESTIONS];
	
	int sideMode;
	Random random = new Random();
	
	int leftLimit;
	int rightLimit;
	
	int recentWindow;
	int recentWindowSwapped;
	TriangularPicker stats;
	int attempts;
	private boolean onlyIncorrect = false;
	
	int currentIndex = -1;

	public QuestionDeck() {
		this(GameState.profile.leftLimit, GameState.profile.rightLimit);
	}
	
	public QuestionDeck(int limit) {
		this(limit, limit);
	}
	
	public QuestionDeck(int left, int right) {
		leftLimit = left;
		rightLimit = right;
		for(int i = 0; i < MAX_QUESTIONS; i++) {
			questions[i] = new Question(this);
		}
	}
	
	/**
	 * Reads limits from bytes 2 and 3 and pairs from offset 4, recomputing products; answered
	 * flags and currentIndex keep their current values.
	 */
	private void parseBytes(byte[] bytes) {
		leftLimit = bytes[2];
		rightLimit = bytes[3];
		int p = RAW_DECK_BYTES;
		for(int i = 0; i < MAX_QUESTIONS; i++) {
			questions[i].left = bytes[p++];
			questions[i].right = bytes[p++];
			questions[i].product = questions[i].left * questions[i].right;
		}
	}

	public int getLeftLimit() {
		return leftLimit;
	}
	
	/**
	 * Stats, windows, sideMode and attempts are not stored.
	 */
	public void saveState(Bundle bundle) {
 		bundle.putBoolean("m_bOnlyIncorrect", onlyIncorrect);
 		bundle.putInt("m_nIndex", currentIndex);
		bundle.putInt("m_nLeftLimit", leftLimit);
		bundle.putInt("m_nRightLimit", rightLimit);
		for(int i = 0; i < MAX_QUESTIONS; i++) {
			String prefix = "Q" + i + "_";
			questions[i].saveState(bundle, prefix);
		}
	}
	
	public void restoreFromBytes(byte[] bytes) {
		parseBytes(bytes);	
	}

	public int getRightLimit() {
		return rightLimit;
	}

	public void restoreState(Bundle bundle) {
		onlyIncorrect = bundle.getBoolean("m_bOnlyIncorrect");
		currentIndex = bundle.getInt("m_nIndex");
		leftLimit = bundle.getInt("m_nLeftLimit");
		rightLimit = bundle.getInt("m_nRightLimit");
		for(int i = 0; i < MAX_QUESTIONS; i++) {
			String prefix = "Q" + i + "_";
			questions[i].restoreState(bundle, prefix);
		}
	}

	public int getMinLimit() {
		return (leftLimit < rightLimit ? leftLimit : rightLimit);
	}
	
	public void startSession() {
		stats = new TriangularPicker();
		attempts = 0;
		int nWindow;
		// Example: practice 2 with limits 5 and 12 gives max(2 × 4, 12) = 12, so recentWindow is
		// 11 and recentWindowSwapped 5 when exchangeable, otherwise 6 and 0. Equal limits use
		// rightLimit.
		if(GameState.profile.practice == 2 && leftLimit != rightLimit ) {
			int nMin = (leftLimit < rightLimit) ? leftLimit : rightLimit;
			int nMax = (leftLimit > rightLimit) ? leftLimit : rightLimit;
			nWindow = 2 * (nMin - 1);
			nWindow = (nWindow > nMax) ? nWindow : nMax; 					
		}
		else {
			nWindow = (GameState.profile.practice == 1 ? leftLimit : rightLimit);
		}

		if(GameState.profile.limitsExchangeable) {
			recentWindow = nWindow - 1;
			recentWindowSwapped = recentWindow / 2;
		}
		else {			
			recentWindow = nWindow / 2;			
			recentWindowSwapped = 0;
		}

		// The field itself is the loop variable because each Question checks the recent pairs
		// below owner.currentIndex; it ends at MAX_QUESTIONS.
		for(currentIndex = 0; currentIndex < MAX_QUESTIONS; currentIndex++) {
			questions[currentIndex].generateWithMode();		
		}
	}
	
	public void startLimitedSession() {
		stats = new TriangularPicker();
		attempts = 0;
		// Example: limits 3 and 4 give 6 and 3; limits 6 and 8 give recentWindow 20, while
		// recentWindowSwapped stays 12.
		recentWindow = leftLimit * rightLimit / 2;
		recentWindowSwapped = recentWindow / 2;
		// Limit the 'look back'
		int minLimit = (leftLimit < rightLimit ? leftLimit : rightLimit);
		if(minLimit >= 5) {
			recentWindow = MAX_QUESTIONS;
		}
		for(currentIndex = 0; currentIndex < MAX_QUESTIONS; currentIndex++) {
			questions[currentIndex].generate();		
		}
	}

	public Question nextQuestion() {
		if (onlyIncorrect == false) {
			// Once ++currentIndex passes the end, including right after a session leaves it at
			// MAX_QUESTIONS, the unanswered pass starts from -1.
			if (++currentIndex < MAX_QUESTIONS)  {
				return questions[currentIndex];
			}
			else {
				onlyIncorrect = true;
				currentIndex = -1;
			}
		}

		// After the first pass, cycle through the questions not yet answered
		if (onlyIncorrect == true) {				
			int nOld;
			// Scans forward, wraps once and stops after a full scan from -1. Example: at 7, with 3
			// and 12 unanswered, it returns 12 and then 3. If none are unanswered, the last slot
			// is returned.
			do {
				nOld = currentIndex;
				while (++currentIndex < MAX_QUESTIONS) {
					if (!questions[currentIndex].answered) {
						return(questions[currentIndex]);
					}
				}
				currentIndex = -1;
			} while (nOld > -1);
		}
		currentIndex = MAX_QUESTIONS - 1;
		return questions[currentIndex];
	}

	public Question currentQuestion() {
		// An out-of-range index, including -1, is clamped to the last slot and stored.
		if (currentIndex < 0 || currentIndex >= MAX_QUESTIONS) {
			currentIndex = MAX_QUESTIONS - 1;
		}
		return questions[currentIndex];
	}

	static final int RAW_QUESTION_BYTES = 2;
	static final int RAW_DECK_BYTES = 4;
	
	public byte[] toBytes() {
		// Four header bytes plus two per question make 44; values are cast to signed bytes, so
		// only values from -128 to 127 round-trip.
		byte[] bytes = new byte[RAW_DECK_BYTES + RAW_QUESTION_BYTES * MAX_QUESTIONS];
		bytes[0] = 'S';
		bytes[1] = MAX_QUESTIONS;
		bytes[2] = (byte)leftLimit;
		bytes[3] = (byte)rightLimit;
		int p = RAW_DECK_BYTES;
		for(int i = 0; i < MAX_QUESTIONS; i++) {
			bytes[p++] = (byte)questions[i].left;
			bytes[p++] = (byte)questions[i].right;			
		}
		return bytes;
	}
}
