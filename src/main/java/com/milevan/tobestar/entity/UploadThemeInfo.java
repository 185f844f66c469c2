/*
 * Describes one theme upload as a row of the xUtils database table UploadThemeInfo. Each row holds
 * the upload state and time, the theme's text, access and participation settings, map coordinates,
 * and the local and remote paths of its thumbnail and video. Each persisted field is mapped by an
 * @Column annotation to a column of the same name, while progress lives only in memory. The class
 * is also Serializable, so one instance can be passed whole between components. The methods are
 * plain getters and setters with no checks.
 */
package com.milevan.tobestar.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * xUtils uses this table name for the entity, so renaming it points saved and loaded records at a
 * different table.
 */
@Table(name = "UploadThemeInfo")
public class UploadThemeInfo extends EntityBase implements  Serializable{

	@Column(column = "uploadState")
	private int  uploadState; //上传状态
	/**
	 * 主题id
	 */
	@Column(column = "themeId")
	private int themeId;
	/**
	 * Kept as a long next to progress, and onProgressInfo carries the same pair: a long uploadTime
	 * and an int progress.
	 */
	@Column(column = "uploadTime")
	private long uploadTime;
	@Column(column = "userId")
	private int userId;  //*用户id
	@Column(column = "themeName")
	private String themeName;  //*星球主题名称
	@Column(column = "partQuantity")
	private int partQuantity;  // 参与条件
	@Column(column = "partQuestion")
	private String partQuestion;  //*参与问题
	@Column(column = "partAnswer")
	private String partAnswer;  //*参与问题的答案
	@Column(column = "openLevel")
	private int openLevel;  //*主题查看权限
	@Column(column = "openMap")
	private int openMap;
	/**
	 * Coordinates are plain doubles that default to 0.0, so an unset location cannot be told apart
	 * from the point 0,0.
	 */
	@Column(column = "longitude")
	private double longitude;  //*经度
	@Column(column = "latitude")
	private double latitude;  //*纬度
	@Column(column = "thumbPath")
	private String thumbPath;  //缩略图本地路径
	@Column(column = "thumbUrl")
	private String thumbUrl;  //缩略图线上路径
	@Column(column = "vedioUrl")
	private String vedioUrl;  //视频线上路径
	@Transient
	private int  progress; //上传进度
	/**
	 * This is a boxed Boolean, so unlike the primitive fields it stays null until set and
	 * getIspublishVedio may return null; unboxing that result directly would throw
	 * NullPointerException.
	 */
	@Column(column = "ispublishVedio")
	private Boolean ispublishVedio;   //是否已经发布了视频
	@Column(column = "vedioPath")
	private String vedioPath;  //视频本地路径
	@Column(column = "themeType")
	private String themeType;  //主题类型
	@Column(column = "instr")
	private String instr;  //主题教程
	/**
	 * All reminded ids share this one String column rather than a list, so the caller has to join
	 * any list of ids into this value and split it back out.
	 */
	@Column(column = "remindedUserIds")
	private String remindedUserIds;  //被提醒的用户id
	@Column(column = "duration")
	private int duration;  //视频时长(秒)
	@Column(column = "areaId")
	private int areaId;  //视频所属区域Id
	@Column(column = "sequenceNo")
	private int sequenceNo;  //排序号
	@Column(column = "ifAllowPart")
	private int ifAllowPart;  //是否允许其他人参与视频创作

	public int getUploadState() {
		return uploadState;
	}
	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}
	public long getUploadTime() {
		return uploadTime;
	}
	public void setUploadTime(long uploadTime) {
		this.uploadTime = uploadTime;
	}
	/**
	 * Returns only the in-memory value set during this object's life, never a stored one.
	 */
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public int getThemeId() {
		return themeId;
	}
	public void setThemeId(int themeId) {
		this.themeId = themeId;
	}
	public Boolean getIspublishVedio() {
		return ispublishVedio;
	}
	public void setIspublishVedio(Boolean ispublishVedio) {
		this.ispublishVedio = ispublishVedio;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getThemeName() {
		return themeName;
	}
	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}
	public int getPartQuantity() {
		return partQuantity;
	}
	public void setPartQuantity(int partQuantity) {
		this.partQuantity = partQuantity;
	}

	public String getPartQuestion() {
		return partQuestion;
	}
	public void setPartQuestion(String partQuestion) {
		this.partQuestion = partQuestion;
	}
	public String getPartAnswer() {
		return partAnswer;
	}
	public void setPartAnswer(String partAnswer) {
		this.partAnswer = partAnswer;
	}
	public int getOpenLevel() {
		return openLevel;
	}
	public void setOpenLevel(int openLevel) {
		this.openLevel = openLevel;
	}
	public int getOpenMap() {
		return openMap;
	}
	public void setOpenMap(int openMap) {
		this.openMap = openMap;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	public String getVedioUrl() {
		return vedioUrl;
	}
	public void setVedioUrl(String vedioUrl) {
		this.vedioUrl = vedioUrl;
	}
	public String getThumbPath() {
		return thumbPath;
	}
	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}
	public String getVedioPath() {
		return vedioPath;
	}
	public void setVedioPath(String vedioPath) {
		this.vedioPath = vedioPath;
	}
	public String getThemeType() {
		return themeType;
	}
	public void setThemeType(String themeType) {
		this.themeType = themeType;
	}
	public String getInstr() {
		return instr;
	}
	public void setInstr(String instr) {
		this.instr = instr;
	}
	public String getRemindedUserIds() {
		return remindedUserIds;
	}
	public void setRemindedUserIds(String remindedUserIds) {
		this.remindedUserIds = remindedUserIds;
	}

	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public int getAreaId() {
		return areaId;
	}
	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}
	public int getSequenceNo() {
		return sequenceNo;
	}
	public void setSequenceNo(int sequenceNo) {
		this.sequenceNo = sequenceNo;
	}
	public int getIfAllowPart() {
		return ifAllowPart;
	}
	public void setIfAllowPart(int ifAllowPart) {
		this.ifAllowPart = ifAllowPart;
	}


}
