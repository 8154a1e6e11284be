package com.obretia.app.dailysentence.model;

import java.io.Serializable;

public class Sentence
		implements Serializable
{
	private String sentenceText;
	private String transText;

	private boolean complete;

	private boolean play = true;
	private String audio;
	private String creator;
	private String reader;
	private String creatorId;
	private String speakerId;
	private String sentencePoint;
	private String pubdate;
	private String langs;
	private int order;
	private int sid;
	private int time;
	private int status;
	private int level;
	private int flags;

	public String getSentenceText()
	{
		return this.sentenceText;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setSentenceText(String sentenceText) {
		this.sentenceText = sentenceText;
	}

	public String getTransText() {
		return this.transText;
	}

	public void setPlay(boolean play) {
		this.play = play;
	}

	public void setTransText(String transText) {
		this.transText = transText;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}
	public String getAudio() { return this.audio; }

	public void setTime(int time) {
		this.time = time;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}
	public String getCreator() {
		return this.creator;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}
	public String getReader() {
		return this.reader;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setReader(String reader) {
		this.reader = reader;
	}
	public String getCreatorId() {
		return this.creatorId;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}
	public String getSpeakerId() {
		return this.speakerId;
	}

	public void setSpeakerId(String speakerId) {
		this.speakerId = speakerId;
	}
	public String getSentencePoint() {
		return this.sentencePoint;
	}

	public void setSentencePoint(String sentencePoint) {
		this.sentencePoint = sentencePoint;
	}
	public String getPubdate() {
		return this.pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getLangs() {
		return this.langs;
	}

	public void setLangs(String langs) {
		this.langs = langs;
	}
	public int getOrder() {
		return this.order;
	}
	public int getSid() {
		return this.sid;
	}
	public int getTime() {
		return this.time;
	}
	public int getStatus() {
		return this.status;
	}
	public int getLevel() {
		return this.level;
	}

	public int getFlags() {
		return this.flags;
	}

	public boolean isPlay() {
		return this.play;
	}

	public Sentence(int sid, String sentenceText, String transText, String langs, String speakerId, int level, int status, String audio, String sentencePoint, String pubdate)
	{
		this.sid = sid;
		this.sentenceText = sentenceText;
		this.transText = transText;
		this.level = level;
		this.langs = langs;
		this.speakerId = speakerId;
		this.status = status;
		this.audio = audio;
		this.sentencePoint = sentencePoint;
		this.pubdate = pubdate;
	}

	public Sentence()
	{
	}

	public boolean equals(Object obj)
	{
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		if ((obj instanceof Sentence)) {
			Sentence langSentence = (Sentence)obj;
			return (langSentence.getSentenceText().equals(this.sentenceText)) && (langSentence.getLangs().equals(this.langs));
		}
		return false;
	}

	public int hashCode()
	{
		return this.sentenceText.hashCode() + this.langs.hashCode() * 87;
	}

	public String toString()
	{
		return "Sentence [sentenceText=" + this.sentenceText + ", transText=" + this.transText + ", \n audio=" + this.audio + ", creator=" + this.creator + ", \n reader=" + this.reader + ", creatorID=" + this.creatorId + ", \n spearkID=" + this.speakerId + ", sentencePoint=" + this.sentencePoint + ",\n pubdate=" + this.pubdate + ", langs=" + this.langs + ",\n order=" + this.order + ", sid=" + this.sid + ",\n time=" + this.time + ", status=" + this.status + ",\n complete=" + this.complete + ", isPlay=" + this.play + "]";
	}
}
