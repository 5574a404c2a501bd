/*
 * Holds the tournament-only details of a session: an optional speed and a mutable tag list that
 * callers fill in place through getTags. getLabel falls back to an empty string when no speed is
 * set.
 */
package com.calnenia.preflopplus.bankroll.session;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PokerSessionTournamentFields implements Serializable {

	private static final long serialVersionUID = 6639197351193581319L;
	
	private TournamentSpeed speed;
	private List<TournamentTag> tags = new ArrayList<TournamentTag>();
	
	public void setSpeed(TournamentSpeed speed) {
		this.speed = speed;
	}
	
	public TournamentSpeed getSpeed() {
		return speed;
	}

	public List<TournamentTag> getTags() {
		return tags;
	}

	public String getLabel() {
		return this.speed != null ? this.speed.getLabel() : "";
	}
}
