/*
 * Holds one chat message, both as a row of a message table and as its YWMessage view. The Cursor
 * constructor and getContentValues use the same column names, so a message written by one can be
 * read back by the other. getMessageBody builds, on first call, a body object chosen by the
 * sub-type code. Audio and image bodies read the message's own fields on each call. setMessageBody
 * stores a body and rewrites mContent as the JSON that the custom branch parses. Image dimensions
 * can be taken lazily from query parameters in the content string.
 */
package com.alibaba.mobileim.gingko.model.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Rect;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.helper.MessageHelper;
import com.alibaba.mobileim.channel.message.ChannelMessage;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.gingko.model.database.ContentHolder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Message extends YWMessage implements MessageHelper.Author, MessageHelper.Media, ChannelMessage, ContentHolder ,SecurityInfo,MessageMedia{

    private static final String TAG = "Message";

    private String mAuthorId;
    private String mAuthorName;
    private String mCvsId;
    private long mTime;
    /**
     * Raw content whose form depends on mSubType. For custom kinds it is JSON with "customize" and
     * a "header" object holding "summary". For images it is what the image body returns as the
     * original content and what getOriImageSize parses.
     */
    private String mContent;
    private int mPlayTime;
    private String mMimeType;
    /**
     * Kind code that decides which body initMessageBody builds: 2 audio, 1 or 4 image, 66 or 17
     * custom JSON, anything else plain text. It is stored in the "mimeType" column, while
     * mMimeType goes to "mediamimetype".
     */
    private int mSubType;
    private int mFileSize;
    private boolean mIsCloud;
    private long mMsgId;
    private String mPreviewUrl;
    private int mHeight;
    private int mWidth;
    private byte[] mBlob;
    /**
     * Built lazily by getMessageBody and then kept, so later changes to mSubType do not change its
     * kind.
     */
    private YWMessageBody mMessageBody;

	/**
	 * The three states start at init and must stay non-null, since getContentValues calls getValue
	 * on each.
	 */
	private YWMessageType.ReadState mHasRead=YWMessageType.ReadState.init;
    private YWMessageType.SendState mHasSend=YWMessageType.SendState.init;
    private YWMessageType.DownloadState mHasDowndload=YWMessageType.DownloadState.init;
    protected double mLatitude;  
    protected double mLongitude;
    private String mFrom;//消息的来源
    
    /**
     * mTimeVisableString and mDownloadProgress live only in memory; neither the Cursor constructor
     * nor getContentValues reads or writes them.
     */
    private String mTimeVisableString;
    private int mDownloadProgress;

	/**
	 * security and securityTips are likewise only set through their setters and are not stored in
	 * a row.
	 */
	private int security;

	private List<String> securityTips;

	public Message() {

	}
    /**
     * Reads each column by name, so the cursor must be on a row that has all of them;
     * getColumnIndex returns -1 for a column it cannot find. The author name, security fields,
     * download progress and display time are not loaded here and keep their defaults.
     */
    public Message(Cursor cursor) {
        mMsgId = cursor.getLong(cursor.getColumnIndex("messageId"));
        mCvsId = cursor.getString(cursor.getColumnIndex("conversationId"));
        mAuthorId = cursor.getString(cursor.getColumnIndex("sendId"));
        mContent = cursor.getString(cursor.getColumnIndex("content"));
        mPlayTime = cursor.getInt(cursor.getColumnIndex("duration"));
        mSubType = cursor.getInt(cursor.getColumnIndex("mimeType"));
        mFileSize = cursor.getInt(cursor.getColumnIndex("mediaSize"));
        mHasRead = YWMessageType.ReadState.valueOf(cursor.getInt(cursor.getColumnIndex("hasRead")));
        mHasSend = YWMessageType.SendState.valueOf(cursor.getInt(cursor.getColumnIndex("hasSend")));
        mHasDowndload = YWMessageType.DownloadState.valueOf(cursor.getInt(cursor.getColumnIndex("hasDownLoad")));
        mTime = cursor.getLong(cursor.getColumnIndex("time"));
        mMimeType = cursor.getString(cursor.getColumnIndex("mediamimetype"));
        mLatitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        mLongitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
        mHeight = cursor.getInt(cursor.getColumnIndex("imageHeight"));
        mWidth = cursor.getInt(cursor.getColumnIndex("imageWidth"));
        // getContentValues writes this as a boolean, and only a stored 1 reads back as true.
        mIsCloud = cursor.getInt(cursor.getColumnIndex("isCloudMsg"))==1;
        mBlob = cursor.getBlob(cursor.getColumnIndex("block"));
        mPreviewUrl =  cursor.getString(cursor.getColumnIndex("imagePreUrl"));
        
        mFrom =  cursor.getString(cursor.getColumnIndex("msgFrom"));
    }

    private static final long serialVersionUID = -7056536102357815569L;
    /**
     * Transient, so it is left out of serialization; getOriImageSize rebuilds it from mContent
     * whenever it is null.
     */
    private transient Rect mOriImageSize;

    /**
     * The audio and image bodies are anonymous classes that read and write this message's fields
     * on every call, so setters on the message stay visible through them. The custom and text
     * bodies get their values copied in once, here.
     */
    private void initMessageBody() {
    	//audio
        if (this.mSubType == 2) {
            // The read-state and download-state setters on this body write straight into mHasRead
            // and mHasDowndload, so getContentValues saves those changes.
            this.mMessageBody = new YWAudioMessageBody() {
                @Override
                public int getPlayTime() {
                    return mPlayTime;
                }
                @Override
                public String getContent() {
                    return mContent;
                }
                @Override
                public YWMessageType.ReadState getHasRead() {
                    return mHasRead;
                }
                @Override
                public void setHasRead(YWMessageType.ReadState hasRead) {
                    mHasRead = hasRead;
                }
				@Override
				public void setHasDownload(YWMessageType.DownloadState hasDownload) {
					mHasDowndload=hasDownload;
					
				}
				@Override
				public YWMessageType.DownloadState getDownloadState() {
					return mHasDowndload;
				}
				@Override
				public int getDownloadProgress() {
					return mDownloadProgress;
				}
				@Override
				public int getFileSize() {
					return mFileSize;
				}
            };
        } 
        //image
        else if (this.mSubType== 1 ||this.mSubType== 4) {
            // For images, getContent gives the preview URL while getOriContent gives mContent.
            mMessageBody = new YWImageMessageBody() {

				@Override
				public String getContent() {
					return mPreviewUrl;
				}

				@Override
				public int getHeight() {
					return mHeight;
				}

				@Override
				public int getWidth() {
					return mWidth;
				}

				@Override
				public String getOriContent() {
					return mContent;
				}

				@Override
				public YWMessageType.DownloadState getDownloadState() {
					return mHasDowndload;
				}

				@Override
				public int getDownloadProgress() {
					return mDownloadProgress;
				}

				@Override
				public int getFileSize() {
					return mFileSize;
				}

				@Override
				public void setHasDownload(YWMessageType.DownloadState hasDownload) {
					mHasDowndload=hasDownload;
				}

            };
        } 
        //custom
        else if(this.mSubType == 66 || this.mSubType == 17){
            this.mMessageBody = new YWMessageBody();
            try {
                // Expects mContent like {"customize": ..., "header": {"summary": ...}}, the form
                // setMessageBody writes. If mContent is null or not JSON, or "customize" is
                // missing, the catch sets the raw content and no summary. If only the header or
                // its summary is missing, content already holds the "customize" value and the
                // summary stays unset.
                JSONObject jObject = new JSONObject(mContent);
                mMessageBody.setContent(jObject.getString("customize"));
                JSONObject header=jObject.getJSONObject("header");
                mMessageBody.setSummary(header.getString("summary"));
            } catch (Exception e) {
                this.mMessageBody.setContent(mContent);
            }
        }
        //text and others
        else {
            // Text and any unlisted kind use mContent as both content and summary.
            this.mMessageBody = new YWMessageBody();
            mMessageBody.setContent(mContent);
            mMessageBody.setSummary(mContent);
        }
    }

    /**
     * Reads width and height from the query part of a URL-like string. Example:
     * "a.jpg?width=200&height=100" splits on "?" into two parts, then on "&" into "width=200" and
     * "height=100". That gives Rect(0, 0, 200, 100), so right holds the width and bottom the
     * height. A size not found stays -1. An empty string, no "?", nothing after "?" or more than
     * one "?" returns Rect(0, 0, -1, -1).
     */
    public Rect generateImageSize(String str) {
        Rect rect = new Rect(0, 0, -1, -1);
        if (!TextUtils.isEmpty(str)) {
            String temStr[] = str.split("\\?");
            if (temStr == null || temStr.length != 2) {
                return rect;
            }

            String params = temStr[1];
            if (params != null) {
                String param[] = params.split("&");

                if (param != null && param.length > 0) {
                    for (String p : param) {
                        if (p != null) {
                            String value[] = p.split("=");
                            // Only pairs with exactly one "=" and an all-digit value count; a
                            // repeated key keeps its last value.
                            if (value != null && value.length == 2) {
                                if (value[0].equals("width") && TextUtils.isDigitsOnly(value[1])) {
                                    rect.right = Integer.parseInt(value[1]);
                                } else if (value[0].equals("height") && TextUtils.isDigitsOnly(value[1])) {
                                    rect.bottom = Integer.parseInt(value[1]);
                                }
                            }
                        }
                    }
                }
            }
        }
        return rect;
    }

    @Override
    public String getAuthorId() {
        return mAuthorId;
    }

    @Override
    public String getAuthorName() {
        return mAuthorName;
    }

    /**
     * Drops the first eight characters of mAuthorId, so an id of exactly eight gives "" and a
     * shorter one makes substring throw StringIndexOutOfBoundsException.
     */
    @Override
    public String getAuthorUserId() {
    	if (mAuthorId != null) {
    		return mAuthorId.substring(8);
    	} else {
    		return null;
    	}
    }

    @Override
    public String getAuthorUserName() {
        return mAuthorName;
    }

    @Override
    public byte[] getBlob() {
        return mBlob;
    }

    @Override
    public String getContent() {
        return mContent;
    }

    @Override
    public String getConversationId() {
        return mCvsId;
    }

    @Override
    public int getFileSize() {
        return mFileSize;
    }

    @Override
    public String getFrom() {
        return mFrom;
    }


    public YWMessageType.ReadState getHasRead() {
        return mHasRead;
    }

    @Override
    public YWMessageType.SendState getHasSend() {
        return mHasSend;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public String getImagePreUrl() {
        return mPreviewUrl;
    }

    @Override
    public double getLatitude() {
        return mLatitude;
    }

    @Override
    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public YWMessageBody getMessageBody() {
        // The first call builds the body from the fields as they are now; later calls return that
        // same object until setMessageBody replaces it.
        if (mMessageBody == null) {
            initMessageBody();
        }
        return mMessageBody;
    }

    public String getMessageTimeVisable() {
        return mTimeVisableString;
    }

    @Override
    public String getMimeType() {
        return mMimeType;
    }

    @Override
    public long getMsgId() {
        return mMsgId;
    }

    /**
     * Parsed once from mContent and cached. setContent does not clear the cache, so
     * setOriImageSize(null) forces a fresh parse on the next call.
     */
    public Rect getOriImageSize() {
        if (mOriImageSize == null)
            mOriImageSize = generateImageSize(this.mContent);
        return mOriImageSize;
    }

    @Override
    public int getPlayTime() {
        return mPlayTime;
    }

    @Override
    public int getSecurity() {
        return security;
    }

    @Override
    public List<String> getSecurityTips() {
        return securityTips;
    }

    @Override
    public int getSubType() {
        return mSubType;
    }

    @Override
    public long getTime() {
        return mTime;
    }

    @Override
    public long getTimeInMillisecond() {
        // Multiplying by 1000 turns the stored seconds into milliseconds, so a time of 1500 gives
        // 1,500,000.
        return mTime * 1000;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    public boolean isCloud() {
        return mIsCloud;
    }

    public void setAuthorId(String authorId) {
        mAuthorId = authorId;
    }

    public void setAuthorName(String authorName) {
        mAuthorName = authorName;
    }

    public void setBlob(byte[] blob) {
        mBlob = blob;
    }


    public void setCloud(boolean isCloud) {
        mIsCloud = isCloud;
    }

    public void setConversationId(String cvsId) {
        mCvsId = cvsId;
    }

    public void setFileSize(int fileSize) {
        mFileSize = fileSize;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public void setHasRead(YWMessageType.ReadState hasRead) {
        mHasRead = hasRead;
    }

    public void setHasSend(YWMessageType.SendState hasSend) {
        mHasSend = hasSend;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    /**
     * Stores the body and rewrites mContent as {"customize": content, "header": {"summary":
     * summary}}, whatever mSubType is; this is the form the custom branch of initMessageBody
     * parses. A null body clears the cached body but leaves mContent unchanged, so the next
     * getMessageBody rebuilds from that content.
     */
    public void setMessageBody(YWMessageBody messageBody) {
        mMessageBody = messageBody;
        // keep the stored content in the custom message JSON form
        if (messageBody != null) {
            JSONObject object = new JSONObject();
            JSONObject header = new JSONObject();
            try {
                // org.json drops a key whose value is null, so a body with no summary gives a
                // header without "summary".
                header.put("summary", messageBody.getSummary());
                object.put("customize", mMessageBody.getContent());
                object.put("header", header);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mContent = object.toString();
        }
    }

    public void setMessageTimeVisable(String messageTimeVisable) {
        mTimeVisableString = messageTimeVisable;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    public void setMsgId(long msgId) {
        mMsgId = msgId;
    }

    public void setOriImageSize(Rect rect) {
        mOriImageSize = rect;
    }

    public void setPlayTime(int playTime) {
        mPlayTime = playTime;
    }

    public void setSubType(int subType) {
        mSubType = subType;
    }

    public void setTime(long time) {
  		this.mTime=time;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

	@Override
	public void setContent(String content) {
		this.mContent=content;
	}

	/**
	 * A null or empty URL is ignored and the previous preview URL kept.
	 */
	@Override
	public void setPreviewUrl(String url) {
		 if (!TextUtils.isEmpty(url)) {
	            this.mPreviewUrl = url;
	     }
	}

	public void setSecurity(int security) {
		this.security = security;
	}

	public void setSecurityTips(List<String> securityTips) {
		this.securityTips = securityTips;
	}

	/**
	 * Column names mirror the Cursor constructor, so the row can be read back by it. mSubType goes
	 * to "mimeType" and mMimeType to "mediamimetype".
	 */
	@Override
	public ContentValues getContentValues() {
		 ContentValues values = new ContentValues();
		 values.put("messageId", mMsgId);
         values.put("conversationId", mCvsId);
         values.put("sendId", mAuthorId);
         values.put("content", mContent);
         values.put("duration", mPlayTime);
         values.put("mimeType", mSubType);
         values.put("mediaSize", mFileSize);
         values.put("imagePreUrl", mPreviewUrl);
         values.put("hasRead", mHasRead.getValue());
         values.put("hasSend", mHasSend.getValue());
         values.put("hasDownLoad", mHasDowndload.getValue());
         values.put("time", mTime);
         values.put("mediamimetype", mMimeType);
         values.put("latitude", mLatitude);
         values.put("longitude", mLongitude);
         values.put("imageHeight", mHeight);
         values.put("imageWidth", mWidth);
         // Stored as 1 or 0, which the Cursor constructor turns back into true only for 1.
         values.put("isCloudMsg", mIsCloud);
         values.put("block", mBlob);
         values.put("msgFrom", mFrom);
		return values;
	}
	
	public int getDownloadProgress(){
		return mDownloadProgress;
	}
	public void setDownloadProgress(int progress){
		this.mDownloadProgress=progress;
	}

	/**
	 * Writes the same field as setHasDownload on the audio and image bodies, so either path
	 * changes the state that getContentValues saves.
	 */
	public void setHasDownload(YWMessageType.DownloadState hasDownload) {
		mHasDowndload=hasDownload;
	}
	public YWMessageType.DownloadState getDownloadState() {
		return mHasDowndload;
	}
	
	
}
