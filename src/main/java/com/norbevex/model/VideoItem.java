/*
 * Models one video as used in lists and the player: public fields filled from JSON, as the Gson
 * SerializedName mapping shows, plus getters that derive display values. Counts are grouped with
 * English separators, and some dates, counts and durations pass through
 * LocaleUtils.toPersianDigits. Text flags such as official, follow_status and has_comment become
 * booleans, and second values become milliseconds or clock strings via timeConversion. Like and
 * Tag hold the like and share states and the tag list.
 */
package com.norbevex.model;

import com.norbevex.commons.AdvertiseContainer;
import com.norbevex.commons.HlsData;
import com.norbevex.features.player.ExtraData;
import com.google.gson.annotations.SerializedName;
import com.garrinix.model.BaseVideoItem;
import com.garrinix.util.LocaleUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoItem extends BaseVideoItem  {
	public String id;
	public String big_poster;
	public String cat_id;
	public Boolean can_download;

	public String description;
	// seconds
	public String duration;
	public String videovisit;
	/**
	 * Maps the JSON key extra_data onto the camel-case field.
	 */
	@SerializedName("extra_data")
	public ExtraData extraData;
	public int videovisitcall_time;
	public String profilePhoto;
	public String file_link;
	public String username;
	public String follow_status;
	public String playeradvertcornel;
	public String follow_link;
	public String cat_name;
	public String sdate;
	public String small_poster;
	public String tag_str;
	public String sender_name;
	public boolean autoplay;

	public String visit_cnt;
	public Like like;
	/**
	 * Uses the same Like shape as like: a status and a link.
	 */
	public Like share;


	public int like_cnt;

	public String subtitle_link;
	public String has_comment;
	public String has_comment_txt;
	public String official;
	public String video_date_status;
	public String playeradvert_src;
	public String size;

	public HlsData hls;

	public long video_cnt;
	// seconds
	public int playeradvert_time;
	public AdvertiseContainer playeradvert_arr;
	public List<Tag> tags;

	@Override
	public String getShareUrl() {
		// Returns the same base address for every video; nothing from this item is appended.
		return "https://m.video.example/v/";
	}

	public String getFormattedDate() {

		return LocaleUtils.toPersianDigits(getSdate());
	}

	public boolean hasNoVisit() {
		// Null or the exact string "0" means no visits; "00" or "" do not.
		return visit_cnt == null || "0".equals(visit_cnt);
	}

	public String getPlayeradvert_src() {
		return playeradvert_src;
	}

	public int getPlayeradvert_time() {
		// Converts seconds to milliseconds, e.g. 5 becomes 5000.
		return playeradvert_time * 1000;
	}

	public String getPlayeradvertcornel() {
		return playeradvertcornel;
	}

	public String getProfilePhoto() {
		return profilePhoto;
	}

	public int getVideovisitcall_time() {
		return videovisitcall_time;
	}

	public String getBig_poster() {
		return big_poster;
	}

	public String getCat_id() {
		return cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public String getDescription() {
		return description;
	}

	public String getDuration() {
		return duration;
	}

	public String getFile_link() {
		return file_link;
	}

	public Like getLike() {
		return like;
	}

	public String getSdate() {
		return sdate;
	}

	public String getSender_name() {
		return sender_name;
	}

	public String getSmall_poster() {
		return small_poster;
	}

	public List<String> getTagsList() {
		List<String> tags_list = new ArrayList<>();
		// tags must be non-null; each tag name gets a leading "#", e.g. "music" becomes "#music",
		// and list order is kept.
		for (Tag t : tags)
			tags_list.add("#" + t.getName());
		return tags_list;
	}

	public String getVideo_cnt() {
		// video_cnt is a long here, so no parsing is needed; 12000 becomes "12,000" before the
		// digit conversion.
		return LocaleUtils.toPersianDigits(DecimalFormat.getInstance(Locale.ENGLISH).format(video_cnt));
	}

	public String getVideovisit() {
		return videovisit;
	}

	public String getVisitCount() {
		// Unlike getVisit_cntFormatted, the grouped count is returned without
		// LocaleUtils.toPersianDigits; visit_cnt must parse as an int.
		return DecimalFormat.getInstance(Locale.ENGLISH).format(Integer.valueOf(visit_cnt));
	}

	public String getVisit_cnt() {
		return visit_cnt;
	}

	public String getVisit_cntFormatted() {
		return LocaleUtils.toPersianDigits(DecimalFormat.getInstance(Locale.ENGLISH).format(Integer.valueOf(visit_cnt)));
	}

	public String getId() {
		return id;
	}

	public int getLike_cnt() {
		return like_cnt;
	}

	public boolean isOfficial() {
		return official.contains("yes");
	}

	public String getFollow_link() {
		return follow_link;
	}

	public boolean isFollowing() {
		// Null means not following; otherwise any value containing "yes" counts.
		if (follow_status != null)
			return follow_status.contains("yes");
		return false;
	}

	public String getUsername() {
		return username;
	}

	public String getFormattedDuration() {
		// duration must hold whole seconds as an int string, or parseInt throws.
		return LocaleUtils.toPersianDigits(timeConversion(Integer.parseInt(duration)));
	}

	public String getParsedDuration() {
		return timeConversion(Integer.parseInt(duration));
	}

	public boolean hasComment() {
		// Needs a non-null has_comment equal to exactly "yes", while isOfficial accepts any value
		// containing "yes".
		return has_comment.equals("yes");
	}

	public String getHas_comment_txt() {
		return has_comment_txt;
	}

	public Like getShare() {
		return share;
	}

	public void setFollow_link(String follow_link) {
		this.follow_link = follow_link;
	}

	public void setFollow_status(String follow_status) {
		this.follow_status = follow_status;
	}

	public void setLike_cnt(int like_cnt) {
		this.like_cnt = like_cnt;
	}
	public long getSize() {
		try {
			// Any parse failure, including null or "12MB", yields 0 instead of throwing.
			return Long.parseLong(size);
		} catch (Exception ex) {
			return 0;
		}
	}
	public String getSizeString() {
		return size;
	}
	public String getSubtitle_link() {
		return subtitle_link;
	}

	public boolean isNew() {
		// Only the exact value "new" marks the video as new; null counts as not new.
		return video_date_status != null && video_date_status.equals("new");
	}

	public Boolean getCan_download() {
		return can_download;
	}

	public boolean isAutoplay() {
		return autoplay;
	}

	/**
	 * Like and Tag are inner, non-static classes, so each instance is tied to an enclosing
	 * VideoItem.
	 */
	public class Like {
		public String status;
		public String link;

		public String getLink() {
			return link;
		}

		public String getStatus() {
			return status;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public void setStatus(String status) {
			this.status = status;
		}
	}

	public class Tag implements Serializable {
		public String name;
		public String cnt;

		public String getCnt() {
			return cnt;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * convert seconds to a duration string: "h:mm:ss" when there are hours,
	 * otherwise zero-padded "mm:ss".
	 *
	 * @param seconds duration in seconds
	 * @return formatted duration
	 */
	private String timeConversion(int seconds) {

		// For 3725 seconds: sec is 5, min is 62 % 60 = 2, 3600 remains, and hours is 1, giving
		// "1:02:05"; 125 seconds gives "02:05".
		int sec = seconds % 60;
		seconds -= sec;
		int min = seconds / 60;
		// Keeps only the minutes past the hour; whole hours stay in seconds for the next step.
		min = min % 60;
		seconds -= min * 60;
		int hours = seconds / 3600;

		return hours != 0 ? String.format("%d:%02d:%02d", hours, min, sec) : String.format("%02d:%02d", min, sec);
	}
}
