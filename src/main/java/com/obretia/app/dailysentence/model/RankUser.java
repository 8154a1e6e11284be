/*
 * Serializable record for one leaderboard row: user id, name, avatar URL, score, time and rank.
 * Alias accessors read or write the same fields as the plain getters and setters.
 */
package com.obretia.app.dailysentence.model;

import java.io.Serializable;

public class RankUser implements Serializable
{
	private String name;
	private String avatarUrl;
	private double score;
	// action time in ms
	private double time;
	private int userId;
	private int rank;

	public String getName()
	{
		return this.name; } 
	public void setScore(double score) { this.score = score; } 
	public void setRank(int rank) { this.rank = rank; } 
	public void setTime(double time) { this.time = time; } 
	public void setName(String name) { this.name = name;}

	public String getAvatarUrl()
	{
		return this.avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public double getScore() {
		return this.score;
	}
	public double getTime() {
		return this.time;
	}
	public double getActionTime() { return this.time; }
	public int getUserId() { return this.userId; }
	public void setUserId(int userId) { this.userId = userId; }
	/**
	 * setUserName and setName share the name field, and setUserIcon writes the same avatar URL as
	 * setAvatarUrl, so callers may use either name.
	 */
	public String getUserName() { return this.name; }
	public void setUserName(String name) { this.name = name; }
	public void setUserIcon(String url) { this.avatarUrl = url; }
	public int getNum() { return this.rank; }

	public int getRank() {
		return this.rank;
	}
}
