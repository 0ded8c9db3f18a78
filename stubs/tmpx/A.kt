package tmpx
class A : androidx.appcompat.app.AppCompatActivity()
