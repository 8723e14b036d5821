/*
 * Holds the text and icon child views of one list row, looked up once by id so later binding of
 * that row can reuse them.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.R;

final class ListItemHolder {
   public final TextView primaryText;
   public final TextView secondaryText;
   public final ImageView primaryIcon;
   public final ImageView secondaryIcon;
   public final ImageView editQueryIcon;

   public ListItemHolder(View view) {
      primaryText = (TextView) view.findViewById(android.R.id.text1);
      secondaryText = (TextView) view.findViewById(android.R.id.text2);
      primaryIcon = (ImageView) view.findViewById(android.R.id.icon1);
      secondaryIcon = (ImageView) view.findViewById(android.R.id.icon2);
      // This id comes from the library's own R class rather than android.R; findViewById returns
      // null for any id absent from the row layout, so each field may be null.
      editQueryIcon = (ImageView) view.findViewById(R.id.edit_query);
   }
}
