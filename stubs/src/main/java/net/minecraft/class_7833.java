// Stand-in for Minecraft's RotationAxis (class_7833): rotations about the z axis.
package net.minecraft;

import org.joml.Quaternionf;

public interface class_7833 {
    class_7833 field_40718 = radians -> new Quaternionf().rotationZ(radians);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) { return rotation((float) Math.toRadians(degrees)); }
}
