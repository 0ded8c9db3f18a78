/*
 * Models a page of license keys from the cloud service, adding counts and a list of License
 * records to BaseResponse. Each License carries links, permission flags, owner ids and three date
 * strings. Its getters turn those strings into AxxonNextDateTime values by parsing them with
 * IntellectDateTime and passing on the UTC milliseconds. Permissions and EntityId are inner
 * classes, each with its own toString.
 */
package com.pelrafen.an3.model.axxonnext.cloud;

import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime;
import com.pelrafen.an3.model.intellect.IntellectDateTime;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class KeysResponse extends BaseResponse {

   public class Permissions {

      @Expose
      @SerializedName("canDeleteKey")
      public Boolean canDeleteKey;

      @Expose
      @SerializedName("canDistributeKey")
      public Boolean canDistributeKey;

      @Override
      public String toString() {
         // Unboxes both Booleans, so both flags must be set; the result reads like canDeleteKey,
         // can not DistributeKey.
         return (canDeleteKey ? "canDeleteKey" : "can not DeleteKey") + ", " + (canDistributeKey ? "canDistributeKey" : "can not DistributeKey");
      }
   }

   public class EntityId {

      @Expose
      @SerializedName("Int64")
      public Integer int64;

      @Expose
      @SerializedName("Valid")
      public Boolean valid;

      @Override
      public String toString() {
         // Prints the number, then valid or not valid; valid is unboxed, so it must be set, while
         // a null int64 prints as null.
         return String.valueOf(int64) + ", " + (valid ? "valid" : "not valid");
      }
   }

   public class License {
      @Expose
      @SerializedName("downloadLink")
      public String downloadLink;

      @Expose
      @SerializedName("previewLink")
      public String previewLink;

      @Expose
      @SerializedName("permissions")
      public Permissions permissions;

      @Expose
      @SerializedName("createUserId")
      public EntityId createUserId;

      @Expose
      @SerializedName("organizationId")
      public EntityId organizationId;

      @Expose
      @SerializedName("domainId")
      public EntityId domainId;

      @Expose
      @SerializedName("createTime")
      public String createTime;

      @Expose
      @SerializedName("validFrom")
      public String validFrom;

      @Expose
      @SerializedName("validateDate")
      public String validateDate;

      @Expose
      @SerializedName("validPeriod")
      public Integer validPeriod;

      @Expose
      @SerializedName("id")
      public Integer id;

      @Expose
      @SerializedName("mimeType")
      public String mimeType;

      @Expose
      @SerializedName("name")
      public String name;

      @Expose
      @SerializedName("size")
      public Integer size;

      @Expose
      @SerializedName("syncStatus")
      public String syncStatus;

      @Expose
      @SerializedName("domainLicenseStatus")
      public String domainLicenseStatus;

      @Expose
      @SerializedName("productName")
      public String productName;

      /**
       * Any exception, including a ParseException or the error from a null string, yields null.
       * Each getter below therefore returns null for a missing or unreadable date rather than
       * throwing.
       */
      private AxxonNextDateTime safeParseDate(String time){
         try {
            IntellectDateTime dt = new IntellectDateTime(time);
            // Only the parsed UTC millisecond count is carried over; the text form built inside
            // IntellectDateTime is dropped.
            return new AxxonNextDateTime(dt.getDateUtc());
         }catch (Exception e){
            return null;
         }
      }

      public AxxonNextDateTime getCreateTime() {
         return safeParseDate(createTime);
      }

      public AxxonNextDateTime getValidFrom() {
         return safeParseDate(validFrom);
      }

      public AxxonNextDateTime getValidateDate() {
         return safeParseDate(validateDate);
      }
   }

   @Expose
   @SerializedName("totalCount")
   public Integer totalCount;
   @Expose
   @SerializedName("countInPage")
   public Integer countInPage;
   @Expose
   @SerializedName("resultObject")
   public List<License> licenses = Collections.emptyList();
}
