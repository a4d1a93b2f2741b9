/*
 * Holds a reply with a status string, a message string and one nested detail record, and lets both
 * levels be written into and rebuilt from an Android Parcel. writeToParcel flattens fields in a
 * fixed order, and the Parcel-reading constructor, reached through CREATOR, pulls them back in
 * that same order. The outer object writes the nested record with writeParcelable, which calls the
 * record's own writeToParcel. A Parcel stores values without names, so the write and read
 * sequences are the shared contract and must change together.
 */
package com.rallavo.emim.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class QFYxiangqingBean implements Parcelable
{

        private String status;
        /**
         * Null until set; toString then prints the word null for it, because string concatenation
         * renders a null reference that way.
         */
        private DataBean data;
        private String msg;

        /**
         * Builds a debug string in which the nested record appears through its own toString, so
         * every detail field is shown inline.
         */
        @Override
        public String toString () {
                return "QFYxiangqingBean{" +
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
         * Returns 0 because no field holds a file descriptor, the only content this bitmask
         * reports.
         */
        @Override
        public int describeContents()
        {
                return 0;
        }
        /**
         * Writes status, then the nested record, then msg; the constructor reads exactly these
         * three in the same order, so swapping any two makes each read land on the wrong bytes.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
                dest.writeString(this.status);
                // writeParcelable records the nested class name first and then lets the record
                // write its own fields with the same flags, which is why the reading side needs a
                // class loader to resolve that name.
                dest.writeParcelable(this.data, flags);
                dest.writeString(this.msg);
        }
        
        /**
         * Empty constructor for code that builds the object and fills it through setters.
         */
        public QFYxiangqingBean()
        {
        }
        
        /**
         * Rebuilds the object from a Parcel positioned where writeToParcel started; it does no
         * checks on the layout, so a different layout yields wrong values rather than a clear
         * error.
         */
        protected QFYxiangqingBean(Parcel in)
        {
                this.status = in.readString();
                // The nested class's own loader is passed so the stored name resolves to
                // QFYxiangqingBean.DataBean and its CREATOR.
                this.data = in.readParcelable(DataBean.class.getClassLoader());
                this.msg = in.readString();
        }
        
        /**
         * Android finds this public static field named CREATOR by reflection when unparcelling, so
         * its name and modifiers cannot change.
         */
        public static final Parcelable.Creator<QFYxiangqingBean> CREATOR = new Parcelable.Creator<QFYxiangqingBean>()
        {
                @Override
                public QFYxiangqingBean createFromParcel(Parcel source)
                {
                        return new QFYxiangqingBean(source);
                }
                
                // Returns a typed array of nulls of the requested size, used when a Parcel holds
                // an array of these objects.
                @Override
                public QFYxiangqingBean[] newArray(int size)
                {
                        return new QFYxiangqingBean[size];
                }
        };
        
        /**
         * Detail record carried inside the reply, with its own Parcel format that the outer object
         * embeds; the field order in writeToParcel and in the Parcel constructor is the whole
         * layout.
         */
        public static class DataBean implements Parcelable
        {

                private String id;
                /**
                 * An int here, while the outer status is a String, so the two cannot be compared
                 * without conversion.
                 */
                private int status;
                private String transType;
                private String beginDate;
                private String fileName;
                /**
                 * Boxed Float so absence can be held as null; unboxing a null into a float, for
                 * example by assigning getEvaluationGrade() to a float variable, throws
                 * NullPointerException.
                 */
                private Float evaluationGrade;
                /**
                 * The money fields are doubles defaulting to 0.0, so a value never set cannot be
                 * told apart from a real zero.
                 */
                private double money;
                private double payMoney;
                private String remarks;
                private double translatorFee;
                private String conversationId;
                private String userName;
                private int grabOrderTime;
                private String translation;
                private String evaluationMsg;
                /**
                 * Held as a String while textLength below is an int; the two are set independently
                 * and nothing here keeps them consistent.
                 */
                private String transTextLength;
                private String transText;
                private String TagLanguage;
                private int allowTime;
                private int serverTime;
                private int textLength;

                /**
                 * Lists all twenty-one fields in declaration order; evaluationGrade is wrapped in
                 * quotes and shows 'null' when no grade is set.
                 */
                @Override
                public String toString () {
                        return "DataBean{" +
                                "id='" + id + '\'' +
                                ", status=" + status +
                                ", transType='" + transType + '\'' +
                                ", beginDate='" + beginDate + '\'' +
                                ", fileName='" + fileName + '\'' +
                                ", evaluationGrade='" + evaluationGrade + '\'' +
                                ", money=" + money +
                                ", payMoney=" + payMoney +
                                ", remarks='" + remarks + '\'' +
                                ", translatorFee=" + translatorFee +
                                ", conversationId='" + conversationId + '\'' +
                                ", userName='" + userName + '\'' +
                                ", grabOrderTime=" + grabOrderTime +
                                ", translation='" + translation + '\'' +
                                ", evaluationMsg='" + evaluationMsg + '\'' +
                                ", transTextLength='" + transTextLength + '\'' +
                                ", transText='" + transText + '\'' +
                                ", TagLanguage='" + TagLanguage + '\'' +
                                ", allowTime=" + allowTime +
                                ", serverTime=" + serverTime +
                                ", textLength=" + textLength +
                                '}';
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
                 * Accepts null to clear the grade, which writeToParcel then encodes as a single 0
                 * flag byte with no float.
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

                public String getEvaluationMsg() {
                        return evaluationMsg;
                }

                public void setEvaluationMsg(String evaluationMsg) {
                        this.evaluationMsg = evaluationMsg;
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
                 * Also 0, since none of the written fields is a file descriptor.
                 */
                @Override
                public int describeContents()
                {
                        return 0;
                }
                
                /**
                 * Writes all twenty-one fields in declaration order, choosing writeString,
                 * writeInt or writeDouble by type, plus a flag byte and an optional float for the
                 * grade; the Parcel constructor mirrors this sequence line for line.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags)
                {
                        // writeString and readString carry null Strings through, so a null id
                        // comes back as null.
                        dest.writeString(this.id);
                        dest.writeInt(this.status);
                        dest.writeString(this.transType);
                        dest.writeString(this.beginDate);
                        dest.writeString(this.fileName);
                        // presence flag, since an unrated order has no grade
                        dest.writeByte(this.evaluationGrade == null ? (byte) 0 : (byte) 1);
                        // Without this guard, unboxing a null Float for writeFloat would throw
                        // NullPointerException. Example: a grade of 4.5 writes byte 1 then 4.5f,
                        // while null writes only byte 0 and money follows directly.
                        if (this.evaluationGrade != null) {
                                dest.writeFloat(this.evaluationGrade);
                        }
                        dest.writeDouble(this.money);
                        dest.writeDouble(this.payMoney);
                        dest.writeString(this.remarks);
                        dest.writeDouble(this.translatorFee);
                        dest.writeString(this.conversationId);
                        dest.writeString(this.userName);
                        dest.writeInt(this.grabOrderTime);
                        dest.writeString(this.translation);
                        dest.writeString(this.evaluationMsg);
                        dest.writeString(this.transTextLength);
                        dest.writeString(this.transText);
                        dest.writeString(this.TagLanguage);
                        dest.writeInt(this.allowTime);
                        dest.writeInt(this.serverTime);
                        // A new field must be added at the same position here and in the Parcel
                        // constructor, or every later read shifts.
                        dest.writeInt(this.textLength);
                }
                
                public DataBean()
                {
                }
                
                /**
                 * Reads fields in the exact order writeToParcel wrote them; each read consumes the
                 * next value of a fixed type, so one missing or extra read misaligns every later
                 * field.
                 */
                protected DataBean(Parcel in)
                {
                        this.id = in.readString();
                        this.status = in.readInt();
                        this.transType = in.readString();
                        this.beginDate = in.readString();
                        this.fileName = in.readString();
                        // Reads the presence byte first and only then the float. The conditional's
                        // type is Float, so the null branch stays null and a flag of 1 boxes the
                        // float read next. Example: bytes 1, 4.5f give 4.5; byte 0 gives null, and
                        // the next read is money.
                        this.evaluationGrade = in.readByte() == 0 ? null : in.readFloat();
                        this.money = in.readDouble();
                        this.payMoney = in.readDouble();
                        this.remarks = in.readString();
                        this.translatorFee = in.readDouble();
                        this.conversationId = in.readString();
                        this.userName = in.readString();
                        this.grabOrderTime = in.readInt();
                        this.translation = in.readString();
                        this.evaluationMsg = in.readString();
                        this.transTextLength = in.readString();
                        this.transText = in.readString();
                        this.TagLanguage = in.readString();
                        this.allowTime = in.readInt();
                        this.serverTime = in.readInt();
                        this.textLength = in.readInt();
                }
                
                /**
                 * Used by the outer constructor's readParcelable, which reaches this CREATOR
                 * through the class name stored in the Parcel.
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
