// Plain stand-in for the game's class_4013 (SynchronousResourceReloader).
package net.minecraft;

public interface class_4013 {
	void method_14491(class_3300 manager);
}
