// Model of a member's balance and income scores as the server's JSON gives it.
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class ScoreVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private float money;
	private float todayScore;
	private float totalScore;

	public float getMoney() {
		return money;
	}

	public float getTodayScore() {
		return todayScore;
	}

	public float getTotalScore() {
		return totalScore;
	}
}
