package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.elvaro.ncaltfuelfinder.SinglePlaceActivity;

/**
 * Keeps prefFavorites as a comma-joined list of place references: checking adds the current
 * reference and unchecking removes it.
 */
public final class FavoriteCheckListener implements View.OnClickListener {

		final SinglePlaceActivity activity;
		
		public FavoriteCheckListener(final SinglePlaceActivity filterPickerActivity) {
			super();
			this.activity = filterPickerActivity;
		}

		@Override
		public final void onClick(final View v) {
			if (((CheckBox) v).isChecked()) {
				// With no stored list, the reference becomes the whole value.
				if (this.activity.favoritesPref == null) {
					this.activity.editor = this.activity.preferences.edit();
					this.activity.editor.putString("prefFavorites", this.activity.placeReference);
					this.activity.editor.commit();
				}
				else if (!this.activity.favoritesPref.contains(this.activity.placeReference)) {
					this.activity.editor = this.activity.preferences.edit();
					this.activity.editor.putString("prefFavorites", this.activity.favoritesPref + "," + this.activity.placeReference);
					this.activity.editor.commit();
				}
			} else {
				if (this.activity.favoritesPref != null && this.activity.favoritesPref.contains(this.activity.placeReference)) {
					// The ",ref" form is removed first so its separator goes with it; for example,
					// "a,b" minus b gives "a". Only this branch also updates favoritesPref in
					// memory.
					if (this.activity.favoritesPref.contains("," + this.activity.placeReference)) {
						this.activity.favoritesPref = this.activity.favoritesPref.replace("," + this.activity.placeReference.toString(), "");
						this.activity.editor = this.activity.preferences.edit();
						this.activity.editor.putString("prefFavorites", this.activity.favoritesPref);
						this.activity.editor.commit();
					}
					else {
						// Here the reference has no leading comma, and only the reference text
						// itself is removed.
						this.activity.editor = this.activity.preferences.edit();
						this.activity.editor.putString("prefFavorites", this.activity.favoritesPref.replace(this.activity.placeReference, ""));
						this.activity.editor.commit();
					}
				}
			}
		}

	}
