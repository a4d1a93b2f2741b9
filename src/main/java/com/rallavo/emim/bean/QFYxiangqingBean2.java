/*
 * Wraps a reply made of a status string, a message string and one nested detail record, and makes
 * both levels Parcelable. writeToParcel flattens fields in a fixed sequence, and CREATOR passes
 * the Parcel to the reading constructors, which must consume that same sequence. The outer
 * writeToParcel hands the nested record to writeParcelable, which calls the record's own
 * writeToParcel. The nested record here lays out twenty-three fields, so its Parcel format differs
 * from that of QFYxiangqingBean's record, and neither class can read the other's data.
 */
package com.rallavo.emim.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class QFYxiangqingBean2 implements Parcelable
{

        private String status;
        /**
         * Null until set or read from a Parcel; toString prints it through the record's own
         * toString, or as null.
         */
        private DataBean data;
        private String msg;

        @Override
        public String toString () {
                return "QFYxiangqingBean2{" +
                        "status='" + status + '\'' +
                        ", data=" + data +
                        ", msg='" + msg + '\'' +
                        '}';
        }

        public String getStatus() {
                return status;
        }

        public void setStatus(String status) {
                this.status = status;
        }

        public DataBean getData() {
                return data;
        }

        public void setData(DataBean data) {
                this.data = data;
        }

        public String getMsg() {
                return msg;
        }

        public void setMsg(String msg) {
                this.msg = msg;
        }


        /**
         * Returns 0 because none of the written values is a file descriptor, which is what this
         * bitmask flags.
         */
        @Override
        public int describeContents()
        {
                return 0;
        }
        
        /**
         * Writes status, then the record, then msg. The Parcel constructor reads them back in that
         * order, so any change must be made on both sides at once, or msg would be read from the
         * record's bytes.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
                dest.writeString(this.status);
                // writeParcelable stores the record's class name before its fields and forwards
                // flags to the record's writeToParcel.
                dest.writeParcelable(this.data, flags);
                dest.writeString(this.msg);
        }
        
        /**
         * No-argument constructor for building the object through setters.
         */
        public QFYxiangqingBean2()
        {
        }
        
        /**
         * Expects the Parcel to be positioned at the start of what writeToParcel wrote; it checks
         * nothing, so a different layout silently gives wrong values.
         */
        protected QFYxiangqingBean2(Parcel in)
        {
                this.status = in.readString();
                // Passing DataBean's class loader lets the stored class name resolve to
                // QFYxiangqingBean2.DataBean and reach its CREATOR.
                this.data = in.readParcelable(DataBean.class.getClassLoader());
                this.msg = in.readString();
        }
        
        /**
         * Must stay a public static final field named CREATOR, because Android looks it up by that
         * name through reflection when rebuilding the object.
         */
        public static final Parcelable.Creator<QFYxiangqingBean2> CREATOR = new Parcelable.Creator<QFYxiangqingBean2>()
        {
                @Override
                public QFYxiangqingBean2 createFromParcel(Parcel source)
                {
                        return new QFYxiangqingBean2(source);
                }
                
                // Returns an array of nulls with the given length, used for arrays of this type
                // read from a Parcel.
                @Override
                public QFYxiangqingBean2[] newArray(int size)
                {
                        return new QFYxiangqingBean2[size];
                }
        };

        /**
         * Detail record with its own Parcel layout; because the outer class embeds it, any change
         * to this layout also changes the outer parcel.
         */
        public static class DataBean implements Parcelable
        {

                private String id;
                /**
                 * An int here, unlike the outer String status.
                 */
                private int status;
                private String transType;
                private String beginDate;
                /**
                 * Plain int, so a record without this value reports 0; it is written right after
                 * beginDate and read back at the same spot.
                 */
                private int voiceLength;
                private String fileName;
                /**
                 * Boxed Float so a missing grade can be null; getEvaluationGrade may therefore
                 * return null, and assigning that result straight to a float throws
                 * NullPointerException.
                 */
                private Float evaluationGrade;
                private double money;
                private double payMoney;
                /**
                 * Kept separately from fileName and written between payMoney and remarks.
                 */
                private String translateFileName;
                private String remarks;
                private double translatorFee;
                private String conversationId;
                private String userName;
                private int grabOrderTime;
                private String translation;
                /**
                 * A String, whereas textLength is an int; nothing here keeps the two in agreement.
                 */
                private String transTextLength;
                private String transText;
                private String TagLanguage;
                private String evaluationMsg;
                private int allowTime;
                private int serverTime;
                private int textLength;

                /**
                 * Prints all twenty-three fields in declaration order; evaluationGrade is left
                 * unquoted, so it shows as null or a plain number.
                 */
                @Override
                public String toString () {
                        return "DataBean{" +
                                "id='" + id + '\'' +
                                ", status=" + status +
                                ", transType='" + transType + '\'' +
                                ", beginDate='" + beginDate + '\'' +
                                ", voiceLength=" + voiceLength +
                                ", fileName='" + fileName + '\'' +
                                ", evaluationGrade=" + evaluationGrade +
                                ", money=" + money +
                                ", payMoney=" + payMoney +
                                ", translateFileName='" + translateFileName + '\'' +
                                ", remarks='" + remarks + '\'' +
                                ", translatorFee=" + translatorFee +
                                ", conversationId='" + conversationId + '\'' +
                                ", userName='" + userName + '\'' +
                                ", grabOrderTime=" + grabOrderTime +
                                ", translation='" + translation + '\'' +
                                ", transTextLength='" + transTextLength + '\'' +
                                ", transText='" + transText + '\'' +
                                ", TagLanguage='" + TagLanguage + '\'' +
                                ", evaluationMsg='" + evaluationMsg + '\'' +
                                ", allowTime=" + allowTime +
                                ", serverTime=" + serverTime +
                                ", textLength=" + textLength +
                                '}';
                }

                /**
                 * These accessors come first, but the field is written near the end of the Parcel,
                 * after TagLanguage; accessor order has no effect on the layout.
                 */
                public String getEvaluationMsg() {
                        return evaluationMsg;
                }

                public void setEvaluationMsg(String evaluationMsg) {
                        this.evaluationMsg = evaluationMsg;
                }

                public String getId() {
                        return id;
                }

                public void setId(String id) {
                        this.id = id;
                }

                public int getStatus() {
                        return status;
                }

                public void setStatus(int status) {
                        this.status = status;
                }

                public String getTransType() {
                        return transType;
                }

                public void setTransType(String transType) {
                        this.transType = transType;
                }

                public String getBeginDate() {
                        return beginDate;
                }

                public void setBeginDate(String beginDate) {
                        this.beginDate = beginDate;
                }

                public int getVoiceLength() {
                        return voiceLength;
                }

                public void setVoiceLength(int voiceLength) {
                        this.voiceLength = voiceLength;
                }

                public String getFileName() {
                        return fileName;
                }

                public void setFileName(String fileName) {
                        this.fileName = fileName;
                }

                public Float getEvaluationGrade() {
                        return evaluationGrade;
                }

                /**
                 * Passing null clears the grade, which then goes into the Parcel as a single 0
                 * byte with no float.
                 */
                public void setEvaluationGrade(Float evaluationGrade) {
                        this.evaluationGrade = evaluationGrade;
                }

                public double getMoney() {
                        return money;
                }

                public void setMoney(double money) {
                        this.money = money;
                }

                public double getPayMoney() {
                        return payMoney;
                }

                public void setPayMoney(double payMoney) {
                        this.payMoney = payMoney;
                }

                public String getTranslateFileName() {
                        return translateFileName;
                }

                public void setTranslateFileName(String translateFileName) {
                        this.translateFileName = translateFileName;
                }

                public String getRemarks() {
                        return remarks;
                }

                public void setRemarks(String remarks) {
                        this.remarks = remarks;
                }

                public double getTranslatorFee() {
                        return translatorFee;
                }

                public void setTranslatorFee(double translatorFee) {
                        this.translatorFee = translatorFee;
                }

                public String getConversationId() {
                        return conversationId;
                }

                public void setConversationId(String conversationId) {
                        this.conversationId = conversationId;
                }

                public String getUserName() {
                        return userName;
                }

                public void setUserName(String userName) {
                        this.userName = userName;
                }

                public int getGrabOrderTime() {
                        return grabOrderTime;
                }

                public void setGrabOrderTime(int grabOrderTime) {
                        this.grabOrderTime = grabOrderTime;
                }

                public String getTranslation() {
                        return translation;
                }

                public void setTranslation(String translation) {
                        this.translation = translation;
                }

                public String getTransTextLength() {
                        return transTextLength;
                }

                public void setTransTextLength(String transTextLength) {
                        this.transTextLength = transTextLength;
                }

                public String getTransText() {
                        return transText;
                }

                public void setTransText(String transText) {
                        this.transText = transText;
                }

                public String getTagLanguage() {
                        return TagLanguage;
                }

                public void setTagLanguage(String TagLanguage) {
                        this.TagLanguage = TagLanguage;
                }

                public int getAllowTime() {
                        return allowTime;
                }

                public void setAllowTime(int allowTime) {
                        this.allowTime = allowTime;
                }

                public int getServerTime() {
                        return serverTime;
                }

                public void setServerTime(int serverTime) {
                        this.serverTime = serverTime;
                }

                public int getTextLength() {
                        return textLength;
                }

                public void setTextLength(int textLength) {
                        this.textLength = textLength;
                }


                /**
                 * Also 0, for the same reason as the outer record.
                 */
                @Override
                public int describeContents()
                {
                        return 0;
                }
                
                /**
                 * Writes the twenty-three fields in declaration order, picking the write method by
                 * type, with a flag byte before the grade; the Parcel constructor below must
                 * remain an exact mirror.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags)
                {
                        dest.writeString(this.id);
                        dest.writeInt(this.status);
                        dest.writeString(this.transType);
                        dest.writeString(this.beginDate);
                        dest.writeInt(this.voiceLength);
                        dest.writeString(this.fileName);
                        // presence flag, since an unrated order has no grade
                        dest.writeByte(this.evaluationGrade == null ? (byte) 0 : (byte) 1);
                        // Without the check, writeFloat would unbox a null Float and throw
                        // NullPointerException. Example: a grade of 3.0 writes byte 1 then 3.0f,
                        // while null writes only byte 0, so the next value in the Parcel is money.
                        if (this.evaluationGrade != null) {
                                dest.writeFloat(this.evaluationGrade);
                        }
                        dest.writeDouble(this.money);
                        dest.writeDouble(this.payMoney);
                        dest.writeString(this.translateFileName);
                        dest.writeString(this.remarks);
                        dest.writeDouble(this.translatorFee);
                        dest.writeString(this.conversationId);
                        dest.writeString(this.userName);
                        dest.writeInt(this.grabOrderTime);
                        dest.writeString(this.translation);
                        dest.writeString(this.transTextLength);
                        dest.writeString(this.transText);
                        dest.writeString(this.TagLanguage);
                        dest.writeString(this.evaluationMsg);
                        dest.writeInt(this.allowTime);
                        dest.writeInt(this.serverTime);
                        // Any new field must go in at one position here and at the same position
                        // in the Parcel constructor, or every later field shifts.
                        dest.writeInt(this.textLength);
                }
                
                public DataBean()
                {
                }
                
                /**
                 * Each read takes the next value of its type from the Parcel, so this sequence
                 * must match writeToParcel exactly. Example: dropping the voiceLength read would
                 * make the next readString start on voiceLength's int instead of on fileName.
                 */
                protected DataBean(Parcel in)
                {
                        // readString returns null where writeString was given null, so null
                        // Strings survive the round trip.
                        this.id = in.readString();
                        this.status = in.readInt();
                        this.transType = in.readString();
                        this.beginDate = in.readString();
                        this.voiceLength = in.readInt();
                        this.fileName = in.readString();
                        // The flag byte decides whether a float follows. The conditional has type
                        // Float, so the 0 branch yields null and the 1 branch boxes the float just
                        // read. Example: byte 0 leaves evaluationGrade null, and money is read
                        // next.
                        this.evaluationGrade = in.readByte() == 0 ? null : in.readFloat();
                        this.money = in.readDouble();
                        this.payMoney = in.readDouble();
                        this.translateFileName = in.readString();
                        this.remarks = in.readString();
                        this.translatorFee = in.readDouble();
                        this.conversationId = in.readString();
                        this.userName = in.readString();
                        this.grabOrderTime = in.readInt();
                        this.translation = in.readString();
                        this.transTextLength = in.readString();
                        this.transText = in.readString();
                        this.TagLanguage = in.readString();
                        this.evaluationMsg = in.readString();
                        this.allowTime = in.readInt();
                        this.serverTime = in.readInt();
                        this.textLength = in.readInt();
                }
                
                /**
                 * Found through the class name that writeParcelable stored when the outer
                 * constructor calls readParcelable.
                 */
                public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>()
                {
                        @Override
                        public DataBean createFromParcel(Parcel source)
                        {
                                return new DataBean(source);
                        }
                        
                        @Override
                        public DataBean[] newArray(int size)
                        {
                                return new DataBean[size];
                        }
                };
        }
}
