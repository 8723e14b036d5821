package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.elvaro.ncaltfuelfinder.SinglePlaceActivity;

import java.util.ArrayList;

/**
 * Keeps prefFavorites as a comma-joined list of place references: checking adds the current
 * reference and unchecking removes it.
 */
public final class FavoriteCheckListener implements View.OnClickListener {

		final SinglePlaceActivity activity;
		
		public FavoriteCheckListener(final SinglePlaceActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public final void onClick(final View v) {
			// Ids are compared whole: "1" is not in "12,3". The list kept in memory follows every
			// change, so a tick and an untick in one visit cancel out.
			final ArrayList<String> ids = new ArrayList<String>();
			if (this.activity.favoritesPref != null) {
				for (String id : this.activity.favoritesPref.split(",")) {
					if (id.trim().length() > 0) ids.add(id.trim());
				}
			}
			ids.remove(this.activity.placeReference);
			if (((CheckBox) v).isChecked()) {
				ids.add(this.activity.placeReference);
			}
			this.activity.favoritesPref = TextUtils.join(",", ids);
			this.activity.editor = this.activity.preferences.edit();
			this.activity.editor.putString("prefFavorites", this.activity.favoritesPref);
			this.activity.editor.commit();
		}

	}
