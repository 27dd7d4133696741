// Stand-in for org.lasque.tusdk.modules.components.edit.TuEditActionType (TuSDK edit modules).
package org.lasque.tusdk.modules.components.edit;

public enum TuEditActionType {
	TypeCuter, TypeFilter, TypeSticker, TypeSkin, TypeSharpness, TypeAperture, TypeSmudge, TypeWipeFilter, TypeHDR
}
