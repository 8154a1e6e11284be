/*
 * Carries one sentence with its translation, language code, speaker, audio, study note, publish
 * date and several integer counters and flags, and is serialized as a whole. Many alias accessors
 * below read or write the same fields under other names, so a change through one alias shows
 * through every other alias of that field. Equality and hashing depend only on the sentence text
 * and the language code, so a set or map treats the same sentence in the same language as one
 * entry, whatever its id.
 */
package com.obretia.app.dailysentence.model;

import java.io.Serializable;

public class Sentence
		implements Serializable
{
	private String sentenceText;
	private String transText;

	private boolean complete;

	/**
	 * Starts true, and neither constructor changes it; hasAudio, isAudioIdle, setFromList,
	 * setHasAudio and setAudioIdle all share this one flag.
	 */
	private boolean play = true;
	private String audio;
	private String creator;
	private String reader;
	private String creatorId;
	private String speakerId;
	private String sentencePoint;
	private String pubdate;
	private String langs;
	/**
	 * order and time are also read as getStudyCount and getStudyDuration.
	 */
	private int order;
	private int sid;
	private int time;
	private int status;
	/**
	 * level also serves as the type and category id, written by setType and setCateId.
	 */
	private int level;
	private int flags;
	// _update: 1 = status pending upload, 2 = synced
	private int update;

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

	// Names the callers use for the fields above.
	public void setSentence(String s) { this.sentenceText = s; }
	public String getText() { return this.sentenceText; }
	public String getContent() { return this.sentenceText; }
	public String getEnglish() { return this.sentenceText; }
	public void setTrans(String s) { this.transText = s; }
	public String getTranslation() { return this.transText; }
	public String getChinese() { return this.transText; }
	/**
	 * setSpeaker writes reader, while setReaderId and setSpearkID write speakerId, so these
	 * speaker setters are not interchangeable.
	 */
	public void setSpeaker(String s) { this.reader = s; }
	public void setLang(String s) { this.langs = s; }
	public String getLang() { return this.langs; }
	public String getLanguage() { return this.langs; }
	/**
	 * getDictId returns the language code and getSourceCode below returns the speaker id; neither
	 * has a field of its own.
	 */
	public String getDictId() { return this.langs; }
	public void setPubDate(String s) { this.pubdate = s; }
	public String getPubDate() { return this.pubdate; }
	public String getDate() { return this.pubdate; }
	public void setCreatorID(String s) { this.creatorId = s; }
	public String getCreatorID() { return this.creatorId; }
	public void setSpearkID(String s) { this.speakerId = s; }
	public String getSpearkID() { return this.speakerId; }
	public void setReaderId(String s) { this.speakerId = s; }
	public String getReaderId() { return this.speakerId; }
	public String getSourceCode() { return this.speakerId; }
	public void setFromList(boolean b) { this.play = b; }
	public boolean hasAudio() { return this.play; }
	public void setHasAudio(boolean b) { this.play = b; }
	public boolean isAudioIdle() { return this.play; }
	public void setAudioIdle(boolean b) { this.play = b; }
	public String getNote() { return this.sentencePoint; }
	public String getPoint() { return this.sentencePoint; }
	public int getStudyCount() { return this.order; }
	public int getStudyDuration() { return this.time; }
	/**
	 * getReaderName returns the creator field, while getReaderNameAlt returns the reader field.
	 */
	public String getReaderName() { return this.creator; }
	public String getReaderNameAlt() { return this.reader; }
	/**
	 * getStarredFlag and getResult both return the status value.
	 */
	public int getStarredFlag() { return this.status; }
	public int getResult() { return this.status; }
	// the type (1 = trial row, 2..10 = category) is the stored level
	public int getType() { return this.level; }
	public void setType(int type) { this.level = type; }
	public void setCateId(int cateId) { this.level = cateId; }
	public int getUpdate() { return this.update; }
	public void setUpdate(int update) { this.update = update; }
	public int getId() { return this.sid; }
	public int getSentenceId() { return this.sid; }

	/**
	 * Sets id, text, translation, language, speaker id, level, status, audio, note and date;
	 * creator, reader, order, time, flags and update keep their defaults, and the play flag stays
	 * true.
	 */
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

	/**
	 * Two sentences are equal when their texts and language codes match by String.equals,
	 * regardless of id, translation or audio. For example, two objects with the same text and
	 * langs but sids 3 and 7 compare equal.
	 */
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

	/**
	 * Uses the same two fields as equals, the text hash plus 87 times the language hash, so any
	 * two equal sentences get the same hash code.
	 */
	public int hashCode()
	{
		return this.sentenceText.hashCode() + this.langs.hashCode() * 87;
	}

	/**
	 * Prints most fields across several lines for logging; level, flags and update are left out.
	 */
	public String toString()
	{
		return "Sentence [sentenceText=" + this.sentenceText + ", transText=" + this.transText + ", \n audio=" + this.audio + ", creator=" + this.creator + ", \n reader=" + this.reader + ", creatorID=" + this.creatorId + ", \n spearkID=" + this.speakerId + ", sentencePoint=" + this.sentencePoint + ",\n pubdate=" + this.pubdate + ", langs=" + this.langs + ",\n order=" + this.order + ", sid=" + this.sid + ",\n time=" + this.time + ", status=" + this.status + ",\n complete=" + this.complete + ", isPlay=" + this.play + "]";
	}
}
