/*
 * Mutable holder for a subtitle choice: a type, a selected flag, and optional language, track
 * order, track index, name and file path. Equality and hashing use only type and selected, so two
 * items differing in language or track data compare equal and share a hash bucket.
 */
package unnamed;

import com.selronex.videoedit.module.SubtitleType;

import kotlin.jvm.internal.Intrinsics;

public final class SubtitleItem {
   /**
    * May be null; equals and hashCode handle that.
    */
   public SubtitleType type;
   public boolean selected;
   public String language;
   /**
    * Has a setter but no getter.
    */
   public Integer trackOrder;
   public Integer trackIndex;
   public String trackName;
   public String filePath;

   public SubtitleItem(SubtitleType type, boolean selected) {
      super();
      this.type = type;
      this.selected = selected;
   }

   public final String getLanguage() {
      return this.language;
   }

   public final Integer getTrackIndex() {
      return this.trackIndex;
   }

   public final String getTrackName() {
      return this.trackName;
   }

   public final String getFilePath() {
      return this.filePath;
   }

   public final SubtitleType getType() {
      return this.type;
   }

   public final boolean isSelected() {
      return this.selected;
   }

   public final void setLanguage(String language) {
      this.language = language;
   }

   public final void setTrackIndex(Integer trackIndex) {
      this.trackIndex = trackIndex;
   }

   public final void setTrackName(String trackName) {
      this.trackName = trackName;
   }

   public final void setFilePath(String filePath) {
      this.filePath = filePath;
   }

   public final void setSelected(boolean selected) {
      this.selected = selected;
   }

   public final void setTrackOrder(Integer trackOrder) {
      this.trackOrder = trackOrder;
   }

   @Override
   public boolean equals(Object o) {
      if (this != o) {
         if (o instanceof SubtitleItem) {
            SubtitleItem other = (SubtitleItem)o;
            // Intrinsics.areEqual compares null-safely, and every other field is ignored.
            if (Intrinsics.areEqual(this.type, other.type) && this.selected == other.selected) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public int hashCode() {
      SubtitleType type = this.type;
      // The type's hash times 31 plus 1 when selected, matching the two fields equals compares.
      int result = (type != null ? type.hashCode() : 0) * 31;
      return result + (this.selected ? 1 : 0);
   }

   @Override
   public String toString() {
      return "SubtitleViewModule(type=" + this.type + ", isSelect=" + this.selected + ")";
   }
}
