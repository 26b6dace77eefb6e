/*
 * One multiplication question in a QuestionDeck, holding two operands, their product and an
 * answered flag. Both generators draw operands from the deck's stats and limits and may exchange
 * them when the profile allows. They retry while the pair appears among the deck's recent
 * questions. They treat the deck's currentIndex as this question's own slot, so the deck must
 * point currentIndex at it while generating.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.os.Bundle;

public class Question {
	public int left;
	public int right;
	public int product;
	public boolean answered;
	final QuestionDeck owner;
	
	public Question(QuestionDeck owner) {
		this.owner = owner;
		this.answered = false;
	}

	/**
	 * Scans only the slots before owner.currentIndex, at most windowSize of them: with
	 * currentIndex 5 and window 3 it checks slots 2 to 4, and a window of 0 finds nothing.
	 */
	private boolean isRecentPair(int left, int right, int windowSize) {
		boolean found = false;
		int indexStart = owner.currentIndex - windowSize;
		if(indexStart < 0) {
			indexStart = 0;
		}
		for(int i = indexStart; i < owner.currentIndex; i++) {
			if(left == this.owner.questions[i].left && right == this.owner.questions[i].right) {
				found = true;
				break;
			}
		}
		return found;
	}

	private boolean shouldSwapOperands() {
		return(GameState.profile.limitsExchangeable && (owner.random.nextInt(2) == 1));
	}

	/**
	 * Every call, retries included, adds to owner.attempts. The swap and the crosswise assignment
	 * cancel out, so without an exchange left comes from leftLimit and right from rightLimit. The
	 * final pair is checked over recentWindow and its reverse over recentWindowSwapped.
	 */
	public void generate() {
		this.owner.attempts++;
		int leftCandidate = this.owner.stats.pickIndex(this.owner.leftLimit);
		int rightCandidate = this.owner.stats.pickIndex(this.owner.rightLimit);
		if(!shouldSwapOperands()) {		
			int temp = leftCandidate;
			leftCandidate = rightCandidate;
			rightCandidate = temp;
		}

		// If this pair has been recently used, just try again
		if(isRecentPair(rightCandidate, leftCandidate, this.owner.recentWindow)
				||	isRecentPair(leftCandidate, rightCandidate, this.owner.recentWindowSwapped)) {
			generate();
		}
		else {
			this.left = rightCandidate;
			this.right = leftCandidate;
			this.product = left * right;
		}
	}

	/**
	 * Keys are the prefix plus Left, Right, Result and Answered; restoreState reads the same keys.
	 */
	public void saveState(Bundle bundle, String prefix) {
		bundle.putInt(prefix + "Left", left );	
		bundle.putInt(prefix + "Right", right );	
		bundle.putInt(prefix + "Result", product );
		bundle.putBoolean(prefix + "Answered", answered );	
	}

	/**
	 *  Generate a new question observing any side mode or recent history constraints
	 */
	public void generateWithMode() {
		this.owner.attempts++;
		// Practice 2 flips sideMode on every call, retries included; other values are copied, and
		// any value other than 0 or 1 returns leaving the question unchanged.
		if(GameState.profile.practice == 2) {
			this.owner.sideMode = (this.owner.sideMode == 0 ? 1 : 0);
		}
		else {
			this.owner.sideMode = GameState.profile.practice;
		}

		int leftCandidate;
		int rightCandidate;

		// Before any exchange, mode 0 fixes the left operand at leftLimit and mode 1 fixes the
		// right at rightLimit, and the other operand is drawn.
		switch(this.owner.sideMode) {
		case 0:
			leftCandidate = this.owner.leftLimit;
			rightCandidate = this.owner.stats.pickIndex(this.owner.rightLimit);
			break;
		case 1:
			leftCandidate = this.owner.stats.pickIndex(this.owner.leftLimit);
			rightCandidate = this.owner.rightLimit;
			break;
		default: // invalid internal state
			return;
		}

		if(!shouldSwapOperands()) {
			// swap left and right sides
			int nScratch = rightCandidate;
			rightCandidate = leftCandidate;
			leftCandidate = nScratch;
		}
		// If this pair has been recently used, just try again
		if(isRecentPair(rightCandidate, leftCandidate, this.owner.recentWindow)
		||		isRecentPair(leftCandidate, rightCandidate, this.owner.recentWindowSwapped)) {
			generateWithMode();
		}
		else {
			this.left = rightCandidate;
			this.right = leftCandidate;
			this.product = left * right;
		}
	}
	public void restoreState(Bundle bundle, String prefix) {
		left = bundle.getInt(prefix + "Left");	
		right = bundle.getInt(prefix + "Right");	
		product = bundle.getInt(prefix + "Result");
		answered = bundle.getBoolean(prefix + "Answered");			
	}
}
