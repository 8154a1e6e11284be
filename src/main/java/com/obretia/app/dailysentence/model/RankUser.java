package com.obretia.app.dailysentence.model;

import java.io.Serializable;

public class RankUser implements Serializable
{
	private String name;
	private String avatarUrl;
	private double score;
	private long time;
	private int rank;

	public String getName()
	{
		return this.name; } 
	public void setScore(double score) { this.score = score; } 
	public void setRank(int rank) { this.rank = rank; } 
	public void setTime(long time) { this.time = time; } 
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
	public long getTime() {
		return this.time;
	}

	public int getRank() {
		return this.rank;
	}
}
