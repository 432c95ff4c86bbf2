/*
 * A row and column pair ordered row first, then column, with equality and hash over both fields
 * and text form "row.column". The fields are public and mutable, so changing one while the object
 * sits in a hash set or sorted collection breaks its lookup there.
 */
package app.grid;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class GridPosition implements Comparable<GridPosition> {
   public int row;
   public int column;

   /**
    * Difference-based: row 2 column 5 against row 2 column 3 gives 2, and a row difference decides
    * before columns are looked at.
    */
   public int compareTo(@NonNull GridPosition another) {
      int rowResult = this.row - another.row;
      return rowResult == 0 ? this.column - another.column : rowResult;
   }

   public boolean equals(@Nullable Object obj) {
      if (this == obj) {
         return true;
      } else {
         return obj != null && GridPosition.class == obj.getClass() ? ((GridPosition)obj).row == this.row && ((GridPosition)obj).column == this.column : false;
      }
   }

   public int hashCode() {
      return this.row * 31 + this.column;
   }

   public String toString() {
      return this.row + "." + this.column;
   }
}
