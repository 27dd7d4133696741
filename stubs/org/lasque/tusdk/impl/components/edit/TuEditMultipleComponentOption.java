// Stand-in for org.lasque.tusdk.impl.components.edit.TuEditMultipleComponentOption (TuSDK editor
// options, not rebuilt): the per-module option getters the app touches.
package org.lasque.tusdk.impl.components.edit;

import org.lasque.tusdk.modules.components.edit.TuEditActionType;

import java.util.ArrayList;
import java.util.List;

public class TuEditMultipleComponentOption {

	/** The options of the editor's entry page: which modules it offers. */
	public static class TuEditMultipleOption {
		private final List<TuEditActionType> disabled = new ArrayList<TuEditActionType>();

		public void disableModule(TuEditActionType type) {
			if (!disabled.contains(type)) disabled.add(type);
		}
	}

	private final TuEditMultipleOption editMultipleOption = new TuEditMultipleOption();

	public TuEditMultipleOption editMultipleOption() {
		return editMultipleOption;
	}

	public void editCuterOption() {
	}

	public void editFilterOption() {
	}

	public void editSkinOption() {
	}

	public void editSharpnessOption() {
	}

	public void editApertureOption() {
	}

	public void editSmudgeOption() {
	}

	public void editWipeAndFilterOption() {
	}

	public void editHDROption() {
	}
}
