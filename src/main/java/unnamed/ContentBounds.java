/*
 * Interface for a PlaybackListener that also reports four content-edge coordinates as ints.
 */
package unnamed;

public interface ContentBounds extends PlaybackListener {
  int getContentLeft();

  int getContentTop();

  int getContentRight();

  int getContentBottom();
}
