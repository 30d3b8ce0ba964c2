// Plain stand-in for the game's class_1087 (BakedModel).
package net.minecraft;

public interface class_1087 {
}
