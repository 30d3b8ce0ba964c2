// Plain stand-in for the game's class_811 (ModelTransformationMode), the modes the code names.
package net.minecraft;

public enum class_811 {
	field_4322, // FIRST_PERSON_RIGHT_HAND
	field_4318, // GROUND
	field_4317, // GUI
	field_4319  // FIXED
}
